/*
 * Works as a (UserModel) -> Unit callback that opens a UserDisplayFragment for the user's id under
 * "USER_ID", added through addToRootToolbar.
 */
package app.groups.ui

import androidx.core.os.bundleOf
import app.calendar.addToRootToolbar
import model.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

internal class OpenUserDisplayLambda(private val fragment: GroupFragment) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        UserDisplayFragment().also {
            it.arguments = bundleOf("USER_ID" to user.id)
        }.addToRootToolbar(fragment.parentFragmentManager)
    }
}
