package app.attendance.ui

import app.ui.ListModel
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import java.util.Date

/**
 * lastUpdateTimestampMs defaults to the construction time in epoch milliseconds.
 */
data class AttendanceSummaryModel(
    val studentStats: Map<UserModel, Map<AttendanceMode, Int>>,
    override var lastUpdateTimestampMs: Long = Date().time
) : ListModel
