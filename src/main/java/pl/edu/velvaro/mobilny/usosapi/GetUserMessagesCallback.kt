package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage

// Warns about a response value whose type is not the expected one
object GetUserMessagesCallback : (Any) -> Unit {
    /**
     * Expects UserMessage just like the single-message callback, so both log the same expected
     * type.
     */
    override fun invoke(found: Any) {
        Logger.log(
            5, "API",
            "unknown value type, expected ${UserMessage::class.qualifiedName}, found ${found::class.qualifiedName} ($found)"
        )
    }
}
