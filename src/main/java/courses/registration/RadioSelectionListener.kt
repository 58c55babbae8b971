/*
 * Saves the programme chosen in a radio-group dialog to the courses view model. It then pushes and
 * caches a copy of the model data carrying that id, and closes the dialog.
 */
package courses.registration

import android.app.Dialog
import android.view.View
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.registrations.CoursesFragment
import pl.edu.velvaro.mobilny.registrations.CoursesViewModel

internal class RadioSelectionListener(
    private val fragment: CoursesFragment,
    private val dialog: Dialog,
    private val radioGroup: RadioGroup
) : View.OnClickListener {
    override fun onClick(v: View) {
        val model = fragment.viewModel as CoursesViewModel
        // The checked button is looked up in the dialog by its id; its tag holds the programme id
        // as a String or null.
        val checked = dialog.findViewById<View>(radioGroup.checkedRadioButtonId)
        model.selectedProgrammeId = checked.tag as String?
        val updated = model.modelData.value?.copy(selectedProgrammeId = model.selectedProgrammeId)
        // If the model data has no value yet, only the view model's selectedProgrammeId changes
        // and nothing is cached.
        if (updated != null) {
            model.modelData.value = updated
            model.cacheModel(updated)
        }
        dialog.dismiss()
    }
}
