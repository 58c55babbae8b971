/*
 * Wraps one attendance change for a student so it can be run later from a coroutine.
 */
package app.attendance.ui

import pl.edu.velvaro.mobilny.attendance.AttendanceViewModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.updateAttendance
import model.UserModel

class AttendanceUpdateAction(
    private val viewModel: AttendanceViewModel,
    private val student: UserModel,
    private val mode: AttendanceMode
) {
    /**
     * The list id is read from the view model at call time, and a null student id throws.
     */
    suspend fun update() = updateAttendance(viewModel.attendanceList.id, student.id!!, mode)
}
