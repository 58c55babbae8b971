package mailmodel

import java.io.Serializable

/** The single user a mail is written to (the form's UMAIL_USER argument). */
data class UmailUser(val id: String, val name: String) : Serializable
