package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.guide.Chapter

// Warns about a response value whose type is not the expected one
object GetUniversityGuideCallback : (Any) -> Unit {
    /**
     * Logs at level 5 under "API", naming the expected Chapter type and the value actually
     * received.
     */
    override fun invoke(found: Any) {
        Logger.log(
            5, "API",
            "unknown value type, expected ${Chapter::class.qualifiedName}, found ${found::class.qualifiedName} ($found)"
        )
    }
}
