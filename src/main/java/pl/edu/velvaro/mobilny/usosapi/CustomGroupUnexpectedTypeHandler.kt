/*
 * Logs a value that is not a CustomGroup at level 5 under tag "API", giving both qualified class
 * names and the value's string form.
 */
package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup

object CustomGroupUnexpectedTypeHandler : (Any) -> Unit {
    override fun invoke(found: Any) {
        Logger.log(
                5,
                "API",
                "unknown value type, expected ${CustomGroup::class.qualifiedName}, found ${found.javaClass.kotlin.qualifiedName} ($found)"
        )
    }
}
