/*
 * Callback for a tapped user that opens a UserDisplayFragment on the survey fragment's parent
 * fragment manager, passing the user id as its argument.
 */
package app.surveys

import androidx.core.os.bundleOf
import app.calendar.addFragmentWithDefaults
import model.UserModel
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class OpenUserProfileAction(
    private val fragment: SurveyFragment
) : (UserModel) -> Unit {

    override fun invoke(user: UserModel) {
        // A user without an id opens nothing.
        user.id?.run {
            val userFragment = UserDisplayFragment()
            userFragment.arguments = bundleOf("USER_ID" to this)
            userFragment.addFragmentWithDefaults(fragment.parentFragmentManager)
        }
    }
}
