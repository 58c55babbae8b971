/*
 * Switches the selected faculty by copying the current model with the new id, then publishing and
 * caching it; with no model, nothing happens.
 */
package courses.registration

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.registrations.RegistrationsViewModel

/** RegistrationsViewModel's switchFacultyId, as the faculty dropdown's listener. */
class SwitchFacultyFunction(private val receiver: UsosViewModel<*>) :
    Function1<Int, Unit> {
    override fun invoke(facultyId: Int) {
        // Throws unless the receiver is a RegistrationsViewModel.
        with(this.receiver as RegistrationsViewModel) {
            modelData.value?.copy(currentFacultyId = facultyId)?.let {
                modelData.value = it
                cacheModel(it)
            }
        }
    }
}
