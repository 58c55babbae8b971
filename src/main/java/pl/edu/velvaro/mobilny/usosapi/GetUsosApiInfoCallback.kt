package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.apisrv.Installation

// Warns about a response value whose type is not the expected one
object GetUsosApiInfoCallback : (Any) -> Unit {
    /**
     * Logs at level 5 under "API", naming the expected Installation type and the value actually
     * received.
     */
    override fun invoke(found: Any) {
        Logger.log(
            5, "API",
            "unknown value type, expected ${Installation::class.qualifiedName}, found ${found::class.qualifiedName} ($found)"
        )
    }
}
