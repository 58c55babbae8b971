/*
 * Applies the hide-closed-rounds switch: the view model's current model is copied with the new
 * flag, then published and cached; with no model yet, nothing changes.
 */
package courses.registration

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment

class HideClosedRoundsListener(val fragment: RegistrationsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(fragment.viewModel) {
            modelData.value?.copy(hideClosedRounds = isChecked)?.let {
                modelData.value = it
                cacheModel(it)
            }
        }
    }
}
