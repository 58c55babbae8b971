/*
 * Logs a value found where an Attendance was expected at level 5 under tag "API", with both
 * qualified class names and the value itself.
 */
package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.attendance.Attendance

object AttendanceUnexpectedTypeHandler : (Any) -> Unit {
    override fun invoke(found: Any) {
        Logger.log(
                5,
                "API",
                "unknown value type, expected ${Attendance::class.qualifiedName}, found ${found.javaClass.kotlin.qualifiedName} ($found)"
        )
    }
}
