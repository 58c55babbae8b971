/*
 * Unregisters the course in the details from the fragment's registration round. On success it
 * clears and refreshes the cart view model and shows a success snackbar. On any exception it shows
 * a failure snackbar instead, and the fragment is reloaded either way.
 */
package courses.registration

import app.calendar.FragmentNavigation
import app.ui.ViewModelLookup.obtainViewModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.CartViewModel
import pl.edu.velvaro.mobilny.registrations.CoursesFragment
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesUnregister

internal class UnregisterCourseCoroutine(
    private val fragment: CoursesFragment,
    private val details: CourseRegistrationDetails
) {
    suspend fun unregister() {
        try {
            // The round id comes from the fragment's arguments; a missing key makes this cast
            // throw, and the catch turns that into the failure message.
            val id = fragment.arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_ID") as String
            // The course, its id and the term id must all be present; a null one throws and lands
            // in the catch.
            registrationCoursesUnregister(
                id,
                details.course!!.id!!,
                details.termId!!
            )
            val cartModel = fragment.obtainViewModel(CartViewModel::class)
            // The cart data is posted as null before refresh is called, so the cart is loaded
            // again after the course is removed.
            cartModel.modelData.postValue(null)
            cartModel.refresh()
            FragmentNavigation.showSnackbar(
                fragment.coursesBinding.root,
                fragment.getString(R.string.register_course_unreg_success),
                0
            )
        } catch (ex: Exception) {
            FragmentNavigation.showSnackbar(
                fragment.coursesBinding.root,
                fragment.getString(R.string.register_course_unreg_failure),
                0
            )
        } finally {
            // Runs whether the unregister call succeeded or threw.
            fragment.reload()
        }
    }
}
