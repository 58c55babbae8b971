package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.events.RegisteredFcmToken

// Warns about a response value whose type is not the expected one
object GetRegisteredFcmTokensCallback : (Any) -> Unit {
    /**
     * Logs at level 5 under the "API" tag; the found value's class name and text go in so the
     * mismatch can be seen.
     */
    override fun invoke(found: Any) {
        Logger.log(
            5, "API",
            "unknown value type, expected ${RegisteredFcmToken::class.qualifiedName}, found ${found::class.qualifiedName} ($found)"
        )
    }
}
