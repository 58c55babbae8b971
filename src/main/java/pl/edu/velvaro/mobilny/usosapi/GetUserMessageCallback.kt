package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage

// Warns about a response value whose type is not the expected one
object GetUserMessageCallback : (Any) -> Unit {
    /**
     * Logs at level 5 under "API", naming the expected UserMessage type and the value actually
     * received.
     */
    override fun invoke(found: Any) {
        Logger.log(
            5, "API",
            "unknown value type, expected ${UserMessage::class.qualifiedName}, found ${found::class.qualifiedName} ($found)"
        )
    }
}
