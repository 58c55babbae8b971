/*
 * A form view that lets the user pick one attendance list mode with three radio buttons and
 * reports it through a result listener. Pressing confirm runs ModeClickListener kind 0, which
 * passes on the first checked mode in modeButtons, or null when none is checked.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.ResultSource
import app.ui.binding.FormBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

class AttendanceModeSelectorView(
	context: Context,
) : ConstraintLayout(context, null, 0), ResultSource<AttendanceListMode?> {
	private val binding: FormBinding =
		FormBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this)
	val modeButtons = listOf<Pair<AttendanceListMode, RadioButton>>(
		AttendanceListMode.INTRAMURAL to binding.optionTwoButton,
		AttendanceListMode.REMOTE to binding.optionThreeButton,
		AttendanceListMode.HYBRID to binding.optionOneButton,
	)

	override fun setOnResultListener(listener: (AttendanceListMode?) -> Unit) {
		binding.confirm.setOnClickListener(ModeClickListener(0, listener, this))
	}
}
