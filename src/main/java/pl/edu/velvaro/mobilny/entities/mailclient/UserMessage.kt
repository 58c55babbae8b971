/*
 * Holds one mail-client message decoded from JSON. Its status is read into UmailStatus, and
 * send_to_myself is mapped by JsonProperty. The companion Selector wraps every field, one for each
 * property, in CompiledSelector.Simple.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.Selectable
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
) {
    companion object Selector : Selectable<UserMessage, Selector>() {
        val id = CompiledSelector.Simple(UserMessage::id)
        val subject = CompiledSelector.Simple(UserMessage::subject)
        val content = CompiledSelector.Simple(UserMessage::content)
        val date = CompiledSelector.Simple(UserMessage::date)
        /**
         * status is a Simple selector like the text fields, even though its type is an enum.
         */
        val status = CompiledSelector.Simple(UserMessage::status)
        val sendToMyself = CompiledSelector.Simple(UserMessage::sendToMyself)
    }
}
