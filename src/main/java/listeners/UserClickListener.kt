package listeners

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import app.host.ActivityCallbacks
import model.UserModel
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

/** Opens [user]'s profile (UserDisplayFragment, "USER_ID") over the current screen. */
class UserClickListener(private val user: UserModel, private val callbacks: ActivityCallbacks) : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigation.addFragmentWithDefaults(
            UserDisplayFragment().also { it.arguments = bundleOf("USER_ID" to user.id) },
            callbacks,
        )
    }
}
