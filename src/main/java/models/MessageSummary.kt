package models

import java.io.Serializable

/** One row of the mail history: a message's id, send date, status name, subject and load time. */
data class MessageSummary(
    val id: String,
    val date: String,
    val status: String,
    val subject: String,
    val time: Long,
) : Serializable
