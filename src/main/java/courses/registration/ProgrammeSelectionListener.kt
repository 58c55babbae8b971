/*
 * Enables the pin-to-stage checkbox on a programme radio change only if the new button is checked
 * and the programme for the group's checked button has stages.
 */
package courses.registration

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.registrations.SelectProgrammeDialogFragment

class ProgrammeSelectionListener(
    val dialog: Dialog,
    val radioGroup: RadioGroup,
    val fragment: SelectProgrammeDialogFragment,
    val pinToStageCheckBox: CheckBox
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val oldChecked =
            dialog.findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton
        val newChecked = group.findViewById<View>(checkedId) as RadioButton
        // Matches a programme whose id string equals the button's view id, so the buttons must be
        // created with programme ids as their view ids.
        val oldProgramme =
            fragment.userProgrammes.find { it.id == oldChecked.id.toString() }

        pinToStageCheckBox.isEnabled = newChecked.isChecked && oldProgramme?.stages?.isNotEmpty() == true
    }
}
