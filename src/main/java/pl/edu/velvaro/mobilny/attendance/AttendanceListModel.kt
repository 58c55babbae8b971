/*
 * Holds one attendance list with its students split into those checked, grouped by attendance
 * mode, and those not yet checked, keyed by an integer.
 */
package pl.edu.velvaro.mobilny.attendance

import app.ui.ListModel
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class AttendanceListModel(
    val list: AttendanceList,
    val checkedStudents: Map<AttendanceMode, List<UserModel>>,
    val notCheckedStudents: Map<Int, UserModel>,
    override var lastUpdateTimestampMs: Long
) : ListModel {
    companion object
}
