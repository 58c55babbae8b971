package app.attendance.ui

import app.ui.ListModel
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import java.util.Date

/**
 * lastUpdateTimestampMs defaults to the construction time in epoch milliseconds.
 */
data class AttendanceSummaryModel(
    val attendanceByUser: Map<UserModel, Map<AttendanceMode?, Int>>,
    override var lastUpdateTimestampMs: Long = Date().time
) : ListModel

/** The summary screen's model, under the name the screen and its view model use. */
typealias AttendanceSummaryState = AttendanceSummaryModel
