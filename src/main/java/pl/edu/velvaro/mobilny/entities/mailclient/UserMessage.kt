package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A message the user sent (or queued) through the mail client.
 */
data class UserMessage(
    var id: String? = null,
    var subject: String? = null,
    var content: String? = null,
    var date: String? = null,
    var status: UmailStatus? = null,

    @JsonProperty("send_to_myself")
    var sendToMyself: Boolean? = null,
)
