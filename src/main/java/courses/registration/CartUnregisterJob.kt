/*
 * Withdraws the course registration carried in a fragment's argument bundle and reports the result
 * to the user. unregister suspends on the API call, shows a success or failure snackbar on the
 * fragment's view, then reloads the cart.
 */
package courses.registration

import android.os.Bundle
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.CartFragment
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesUnregister
import app.calendar.FragmentNavigation

class CartUnregisterJob(
    private val arguments: Bundle,
    private val cartFragment: CartFragment
) {

    suspend fun unregister() {
        // The key matches the one ViewClickHandler puts in its bundle; a missing entry makes the
        // job return without any snackbar or reload.
        val registration = arguments.get("CART_ITEM_COURSE_REGISTRATION")
                as CourseRegistrationDetails?

        registration ?: return

        try {
            // The !! checks sit inside try, so a null round, course or term id ends in the failure
            // snackbar rather than a crash.
            registrationCoursesUnregister(
                registration.activeRoundId!!,
                registration.course?.id!!,
                registration.term?.id!!
            )
            FragmentNavigation.showSnackbar(
                cartFragment.requireView(),
                cartFragment.getString(R.string.registrations_unregister_successful),
                0
            )
        } catch (e: Exception) {
            // Any exception lands here. The finally block reloads the cart after either snackbar,
            // so a signed-off course leaves the list.
            FragmentNavigation.showSnackbar(
                cartFragment.requireView(),
                cartFragment.getString(R.string.registrations_unregister_unsuccessful),
                0
            )
        } finally { cartFragment.reload() }
    }
}
