/*
 * Fetches the user's mail history from the server on every load, because caching is turned off. It
 * keeps only the statuses named in the arguments and maps each message into a MessageSummary with
 * empty strings in place of nulls.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.usosapi.getUserMessages
import models.MailHistoryModel
import models.MessageSummary
import java.util.Date

class UsosMailHistoryViewModel(arguments: Bundle) : UsosViewModel<MailHistoryModel>(arguments) {
    override fun isCachingEnabled() = false
    override suspend fun loadRemoteModel(): MailHistoryModel {
        // With no STATUSES argument, SENT, PENDING and ERROR are requested. A stored name that
        // matches no UmailStatus constant makes valueOf throw.
        val mappedMessages = getUserMessages(statuses = arguments.getStringArrayList(STATUSES)?.map(UmailStatus::valueOf) ?: listOf(
                UmailStatus.SENT,
                UmailStatus.PENDING,
                UmailStatus.ERROR
        )).map {
            // The time field is the clock time at mapping, not the message's date.
            MessageSummary(
                    id = it.id.orEmpty(),
                    date = it.date.orEmpty(),
                    status = it.status?.name.orEmpty(),
                    subject = it.subject.orEmpty(),
                    time = Date().time
            )
        }

        return MailHistoryModel(mappedMessages)
    }

    companion object {
        /** The UmailStatus names a mailbox tab lists; all but drafts when absent. */
        const val STATUSES = "STATUSES"
    }
}
