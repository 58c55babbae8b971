/*
 * Takes a term index and replaces the courses model data with a copy carrying that index, then
 * caches that copy.
 */
package courses.registration

import pl.edu.velvaro.mobilny.registrations.CoursesViewModel

/**
 * Switches the selected term index of the courses model.
 */
internal class SwitchTermIndexFunction(
    private val viewModel: CoursesViewModel
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val updated = viewModel.modelData.value?.copy(selectedTermIndex = index)
        // With no current model data, the call changes nothing.
        if (updated != null) {
            viewModel.modelData.value = updated
            viewModel.cacheModel(updated)
        }
    }
}
