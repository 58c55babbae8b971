/*
 * Shows a dialog in which the user picks a new attendance mode for one student, suspends until it
 * returns, and applies the result.
 */
package app.attendance.ui

import android.view.View
import app.calendar.awaitResult
import pl.edu.velvaro.mobilny.CommonModels.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

suspend fun AttendanceFragment.ModeSelectionCoroutine(
    list: AttendanceList,
    student: UserModel,
    mode: AttendanceMode?,
) {
    val view = AttendanceModeView(requireContext())
    val listMode = list.mode
    view.binding.apply {
        textViewUserName.text = student.fullName
        // Here the destructured mode shadows the parameter; getValue throws if a mode or gender
        // has no label.
        view.modeButtons.forEach { (mode, radio) ->
            radio.text = view.context.getString(
                AttendanceModeLabels.labelsByModeAndGender.getValue(mode).getValue(student.gender)
            )
        }
        view.listMode = listMode
        // Hybrid lists show intramural and remote instead of plain presence; other lists show
        // presence and hide those two.
        radioButtonPresent.visibility = if (listMode != AttendanceListMode.HYBRID) {
            View.VISIBLE
        } else {
            View.GONE
        }
        radioButtonIntramural.visibility = if (listMode == AttendanceListMode.HYBRID) {
            View.VISIBLE
        } else {
            View.GONE
        }
        radioButtonRemote.visibility = if (listMode == AttendanceListMode.HYBRID) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.modeButtons.find { it.first == mode }?.second?.isChecked = true
        // A non-hybrid list hides intramural and remote, so a student recorded with either is
        // shown as present instead.
        if (listMode != AttendanceListMode.HYBRID && listOf(
                AttendanceMode.INTRAMURAL, AttendanceMode.REMOTE
            ).contains(mode)
        ) {
            radioButtonPresent.isChecked = true
        }
    }
    val newMode = view.awaitResult(requireContext())
    // A null result or an unchanged mode skips the move; for example, ABSENCE picked again for
    // ABSENCE changes nothing.
    if (newMode != null && newMode != mode) {
        moveUserToMode(student, newMode, mode)
    }
}
