/*
 * Logs an unexpected value at level 5 under tag "API"; the message names CustomGroup as the
 * expected type, alongside the found class and value.
 */
package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup

object CustomUserGroupUnexpectedTypeHandler : (Any) -> Unit {
    override fun invoke(found: Any) {
        Logger.log(
                5,
                "API",
                "unknown value type, expected ${CustomGroup::class.qualifiedName}, found ${found.javaClass.kotlin.qualifiedName} ($found)"
        )
    }
}
