/*
 * Form view for editing an attendance list: it inflates FormBinding into itself, ties three radio
 * buttons to list modes and reports results as EditResult through ResultSource. The confirm and
 * delete buttons get their listeners only when setOnResultListener is called, each built from the
 * caller's callback.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.ResultSource
import app.ui.binding.FormBinding
import app.ui.listeners.SignInClickListener
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

class AttendanceListEditView(context: Context) : ConstraintLayout(context, null, 0),
    ResultSource<AttendanceListEditView.EditResult> {
    companion object {
        const val INITIAL_STATE = 0
    }

    val binding: FormBinding = FormBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this
    )

    /**
     * Button names do not follow mode order: optionTwoButton is INTRAMURAL, optionThreeButton is
     * REMOTE and optionOneButton is HYBRID.
     */
    val modeRadioButtons: List<Pair<AttendanceListMode, RadioButton>> = listOf(
        AttendanceListMode.INTRAMURAL to binding.optionTwoButton,
        AttendanceListMode.REMOTE to binding.optionThreeButton,
        AttendanceListMode.HYBRID to binding.optionOneButton,
    )

    override fun setOnResultListener(listener: (EditResult) -> Unit) {
        binding.run {
            confirm.setOnClickListener(
                OptionClickListener(0, listener, this@AttendanceListEditView)
            )
            delete.setOnClickListener(
                SignInClickListener(listener, 1)
            )
        }
    }

    init {
        // Delete is made visible when the view is built, so every instance offers it.
        binding.delete.visibility = VISIBLE
    }


    /**
     * Result of the form: the chosen mode, which may be null, and whether deletion was requested.
     */
    data class EditResult(
        val mode: AttendanceListMode?,
        val deleteRequested: Boolean,
    )
}
