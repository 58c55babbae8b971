package groups

import java.io.Serializable

/** The class group a mail is written to (the form's UMAIL_GROUP argument). */
data class UmailGroup(val termId: String, val courseId: String, val groupId: String, val name: String) : Serializable
