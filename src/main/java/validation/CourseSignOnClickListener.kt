/*
 * Click handler for a course registration icon: kind 1 shows the not-valid snackbar on the
 * registration view's root.
 */
package validation

import android.view.View
import app.calendar.FragmentNavigation
import courses.registration.CourseRegistrationView
import pl.edu.velvaro.mobilny.R

/** The icon of a course whose registration is no longer valid: kind 1 tells the student so. */
class CourseSignOnClickListener(private val view: CourseRegistrationView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other kind ignores the click.
        when (kind) {
            1 -> FragmentNavigation.showSnackbarRes(view.binding.root, R.string.registration_not_valid_message)
        }
    }
}
