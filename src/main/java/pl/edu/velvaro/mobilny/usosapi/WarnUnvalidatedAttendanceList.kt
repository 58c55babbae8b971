/*
 * Works as a plain (Any) -> Unit callback that writes one log entry under the "API" tag. The entry
 * names AttendanceList as the expected type, then the found value's class and its toString form.
 */
package pl.edu.velvaro.mobilny.usosapi

import log.AppLog
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

object WarnUnvalidatedAttendanceList : (Any) -> Unit {
    override fun invoke(found: Any) {
        // priority 5 is the warning level
        AppLog.log(
            5,
            "API",
            buildString {
                append("unknown value type, expected ")
                append(AttendanceList::class.qualifiedName)
                append(", found ")
                // For a local or anonymous class qualifiedName is null, so the text "null" is
                // appended here.
                append(found::class.qualifiedName)
                append(" ($found)")
            },
        )
    }
}
