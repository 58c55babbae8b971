/*
 * Routes each click, by its integer kind, to one of three actions on an untyped target, casting
 * that target to the type each kind expects.
 */
package app.ui.listeners

import android.view.View
import pl.edu.velvaro.mobilny.NotificationTestActivity
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class DispatchingClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as NotificationTestActivity).startTestRun()
            // Kind 1 expects a no-argument lambda; a target of another type throws
            // ClassCastException.
            1 -> (target as () -> Unit).invoke()
            else -> {
                val fragment = target as AddUserGroupFragment
                val dialogFragment = AddUserToGroupDialogFragment()
                // Any kind other than 0 or 1 expects an AddUserGroupFragment, whose arguments pass
                // to the dialog.
                dialogFragment.arguments = fragment.arguments
                dialogFragment.show(fragment.parentFragmentManager, AddUserToGroupDialogFragment::class.simpleName)
            }
        }
    }
}
