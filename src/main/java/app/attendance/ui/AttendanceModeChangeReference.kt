/*
 * Adapts an attendance fragment into a three-argument function that requests a mode change for a
 * student. Each call launches ModeSelectionCoroutine with the previous mode, and launchWhenStarted
 * holds it until the fragment reaches STARTED.
 */
package app.attendance.ui

import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.CommonModels.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class AttendanceModeChangeReference(private val receiver: AttendanceFragment) : (AttendanceList, AttendanceMode?, UserModel) -> Unit {
    override fun invoke(list: AttendanceList, oldMode: AttendanceMode?, student: UserModel) {
        receiver.lifecycleScope.launchWhenStarted {
            receiver.ModeSelectionCoroutine(mode=oldMode, student=student, list=list)
        }
    }
}
