package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.guide.Chapter

// Warns about a response value whose type is not the expected one
object GetUniversityGuideChapterCallback : (Any) -> Unit {
    /**
     * Shares the Chapter expectation with the guide callback, so both log the same expected type.
     */
    override fun invoke(found: Any) {
        Logger.log(
            5, "API",
            "unknown value type, expected ${Chapter::class.qualifiedName}, found ${found::class.qualifiedName} ($found)"
        )
    }
}
