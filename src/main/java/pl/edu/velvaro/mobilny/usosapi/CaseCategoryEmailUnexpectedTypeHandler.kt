/*
 * Logs a value that is not a CaseCategoryEmail at level 5 under tag "API", naming the expected and
 * found qualified classes and printing the value.
 */
package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail

object CaseCategoryEmailUnexpectedTypeHandler : (Any) -> Unit {
    override fun invoke(found: Any) {
        Logger.log(
                5,
                "API",
                "unknown value type, expected ${CaseCategoryEmail::class.qualifiedName}, found ${found.javaClass.kotlin.qualifiedName} ($found)"
        )
    }
}
