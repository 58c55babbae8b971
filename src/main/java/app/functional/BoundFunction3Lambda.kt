/*
 * Fixes the first argument of a three-argument function to an AttendanceList, leaving a function
 * of presence and event.
 */
package app.functional

import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

internal class BoundFunction3Lambda(
    private val function: (Any?, Any?, Any?) -> Any?,
    private val attendanceList: AttendanceList
) : (Any?, Any?) -> Any? {
    override fun invoke(presence: Any?, event: Any?): Any? {
        return function(attendanceList, presence, event)
    }
}
