package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.usosapi.getUserMessages
import models.MailHistoryModel
import models.MessageSummary
import java.util.Date

class UsosMailHistoryViewModel(arguments: Bundle) : UsosViewModel<MailHistoryModel>(arguments) {
    override val isPaged = true
    override suspend fun loadMessages(): MailHistoryModel {
        // Only sent, pending and error messages are requested; drafts are not part of this model.
        val mappedMessages = getUserMessages(statuses = listOf(
                UmailStatus.SENT,
                UmailStatus.PENDING,
                UmailStatus.ERROR
        )).map {
            MessageSummary(
                    id = it.id,
                    date = it.date,
                    status = it.status,
                    subject = it.subject,
                    time = Date().time
            )
        }

        return MailHistoryModel(mappedMessages)
    }
}
