package app.groups.ui

import androidx.core.os.bundleOf
// import app.calendar.addToRootToolbar  TODO: with UserDisplayFragment
import model.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
// import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment  TODO: UserDisplayFragment, once it is in the build

/**
 * Each click builds a new UserDisplayFragment with the user id under "USER_ID".
 */
internal class OpenUserDisplayLambda(private val fragment: GroupFragment) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        // TODO: UserDisplayFragment, once it is in the build
        // UserDisplayFragment().also {
        //     it.arguments = bundleOf("USER_ID" to user.id)
        // }.addToRootToolbar(fragment.parentFragmentManager)
    }
}
