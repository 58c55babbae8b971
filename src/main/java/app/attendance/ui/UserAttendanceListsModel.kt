/*
 * Holds a user's attendance lists with course units and class-type names keyed by string id; the
 * timestamp defaults to creation time in milliseconds.
 */
package app.attendance.ui

import app.ui.ListModel
import java.util.Date
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class UserAttendanceListsModel(
    val lists: List<AttendanceList>,
    val courseUnits: Map<String, CourseUnit>,
    val classtypeIdToNameMap: Map<String, LangDict?>,
    override var lastUpdateTimestampMs: Long = Date().time,
) : ListModel
