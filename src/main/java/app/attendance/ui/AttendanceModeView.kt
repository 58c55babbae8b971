/*
 * A view that offers five radio buttons for attendance modes and reports the checked one when
 * confirm is tapped. The binding inflates into this layout during construction, and modeButtons
 * ties each mode to its button. listMode must be assigned before it is read.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.ResultSource
import app.ui.binding.AttendanceModeBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class AttendanceModeView(context: Context) : ConstraintLayout(context, null, 0), ResultSource<AttendanceMode> {
    val binding = AttendanceModeBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
    val modeButtons = listOf(
        AttendanceMode.PRESENCE to binding.radioButtonPresent,
        AttendanceMode.INTRAMURAL to binding.radioButtonIntramural,
        AttendanceMode.REMOTE to binding.radioButtonRemote,
        AttendanceMode.JUSTIFIED_ABSENCE to binding.radioButtonJustifiedAbsence,
        AttendanceMode.ABSENCE to binding.radioButtonAbsence,
    )
    lateinit var listMode: AttendanceListMode

    override fun setOnResultListener(listener: (AttendanceMode) -> Unit) {
        binding.confirm.setOnClickListener {
            // first throws NoSuchElementException if no button is checked when confirm is tapped.
            listener(modeButtons.first { it.second.isChecked }.first)
        }
    }
}
