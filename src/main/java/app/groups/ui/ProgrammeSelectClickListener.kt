/*
 * Runs one of two click actions chosen by kind, reading four untyped constructor arguments by
 * position. Kind 0 selects the today label, deselects the week label, hides the next button and
 * rebinds the group fragment's classes with false. Any other kind reads the checked programme from
 * a selection dialog, reports it to the dialog fragment's listener and dismisses the dialog.
 */
package app.groups.ui

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.registrations.SelectProgrammeDialogFragment

class ProgrammeSelectClickListener(
        val callbackView: KeyEvent.Callback,
        val anchorView: View,
        val payload: Any,
        val source: Any,
        val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val today = callbackView as TextView
                val weekView = anchorView as TextView
                val nextView = payload as ImageButton
                val fragment = source as GroupFragment
                today.isSelected = true
                weekView.isSelected = false
                nextView.visibility = View.INVISIBLE
                fragment.bindClasses((fragment.viewModel as GroupViewModel).group.value!!, false)
            }
            else -> {
                val dialog = callbackView as Dialog
                val radioGroup = anchorView as RadioGroup
                val that = payload as SelectProgrammeDialogFragment
                val saveCheckBox = source as CheckBox
                val selectedRadioButton = dialog
                        .findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton
                // first throws NoSuchElementException when no programme id equals the checked
                // button's id as a string.
                val programme = that.userProgrammes.first {
                    // Radio button view ids must equal programme ids.
                    it.id == selectedRadioButton.id.toString()
                }
                // With save checked, the listener also receives the full programme list through
                // onProgrammeSelected. Otherwise only the chosen programme goes to
                // onProgrammeChanged. A null listener skips the call, but the dialog still closes.
                if (saveCheckBox.isChecked) {
                    that.listener?.onProgrammeSelected(that.details!!, programme,
                            that.userProgrammes)
                    dialog.dismiss()
                } else {
                    that.listener?.onProgrammeChanged(that.details!!, programme)
                    dialog.dismiss()
                }
            }
        }
    }
}
