/*
 * Handles a click in one of two ways chosen by kind: 0 shows the current user's text for the
 * registration status as a snackbar, and any other value opens the user's e-mail link. The two
 * untyped arguments are cast by kind, so kind 0 needs a status (or null) and a
 * CourseRegistrationView, and other kinds need a User and a UserDisplayFragment.
 */
package courses.registration

import android.view.View
import app.calendar.FragmentNavigation
import java.io.Serializable
import model.UserModel
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import app.calendar.IntentLauncher

internal class ActionClickListener(
    private val kind: Int,
    private val first: Serializable?,
    private val second: Any
) : View.OnClickListener {
    /**
     * Shows the registration status message, or starts writing an e-mail to the user.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val status = first as UserRegistrationStatus?
                val holder = second as CourseRegistrationView
                // The nullable cast lets a null status through, and the click then does nothing;
                // UserModel.current must be set, or !! throws.
                if (status != null) {
                    FragmentNavigation.showSnackbarRes(
                        holder.binding.root,
                        UserRegistrationStatus.getValue(status).select(UserModel.current!!)
                    )
                }
            }
            else -> {
                val user = first as User
                val fragment = second as UserDisplayFragment
                // emailUrl must be non-null here, or !! throws.
                IntentLauncher.openUrl(fragment.requireContext(), user.emailUrl!!)
            }
        }
    }
}
