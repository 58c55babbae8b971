package models

import app.ui.ListModel

/** The messages of the mail history, in the order the server gives them. */
data class MailHistoryModel(
    val messages: List<MessageSummary>,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel
