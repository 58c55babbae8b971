/*
 * Works as a plain (Any) -> Unit callback that writes one log entry under the "API" tag. The entry
 * names kotlin.Any as the expected type, then the found value's class and string form.
 */
package pl.edu.velvaro.mobilny.usosapi

import log.AppLog

object WarnUnvalidatedItem : (Any) -> Unit {
    override fun invoke(found: Any) {
        // priority 5 is the warning level
        AppLog.log(
            5,
            "API",
            buildString {
                append("unknown value type, expected ")
                append(Any::class.qualifiedName)
                append(", found ")
                // For a local or anonymous class qualifiedName is null, and "null" is appended.
                append(found::class.qualifiedName)
                append(" ($found)")
            },
        )
    }
}
