package app.views

import android.view.View
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListFragment

/**
 * Click listener that either runs a report callback (type 0)
 * or opens the screen for adding a user group.
 */
class ClickActionListener(private val action: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            // Type 0 requires action to be a () -> Unit. Any other type requires a
            // GroupsUserListFragment, or the cast throws.
            0 -> (action as ()->Unit)()
            else -> FragmentNavigation.addFragmentWithDefaults(AddUserGroupFragment(), (action as GroupsUserListFragment).requireActivity())
        }
    }
}
