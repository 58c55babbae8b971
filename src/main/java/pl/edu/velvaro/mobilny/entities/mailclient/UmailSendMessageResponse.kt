package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Reply to sendMail: the id of the queued message, empty when it was not accepted.
 */
data class UmailSendMessageResponse(
    @JsonProperty("message_id")
    var messageId: String? = null,
)
