/*
 * Handles a tap on a registration round from the registrations fragment: only active rounds react,
 * course-mode rounds open the courses screen and other modes show a help message.
 */
package courses.registration

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.edu.velvaro.mobilny.registrations.CoursesFragment
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import app.calendar.FragmentNavigation
import app.calendar.showMessage
import app.core.BundleBuilder

/** RegistrationsFragment's onRoundClicked, as the rounds adapter's click function. */
class RoundClickFunction(private val receiver: Any) :
    Function1<RegistrationRound, Unit> {

    override fun invoke(round: RegistrationRound) {
        // The receiver must be a RegistrationsFragment; any other object makes the cast throw.
        with(this.receiver as RegistrationsFragment) {
            if (round.status == RegistrationRoundStatus.ACTIVE) {
                if (round.registrationMode == RegistrationMode.COURSES) {
                    val coursesFragment = CoursesFragment().apply {
                        // The round id and selection limit travel under these string keys, so any
                        // reader must use the same spellings.
                        arguments = BundleBuilder.build(
                            "COURSES_FRAGMENT_REGISTRATION_ROUND_ID" to round.id,
                            "COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT" to round.selectionLimit
                        )
                    }
                    FragmentNavigation.addFragmentWithDefaults(coursesFragment, parentFragmentManager)
                } else {
                    // Non-course modes only show the restricted-mode help text.
                    requireContext().showMessage(getString(R.string.courses_registrations_restricted_help))
                }
            }
        }
    }
}
