/*
 * Adapts mailing to a (UserModel) -> Unit callback that sends mail to the user through the
 * PersonView's context and the fragment's parentFragmentManager.
 */
package app.groups.ui

import app.calendar.sendMailTo
import model.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.base.components.PersonView

internal class ShowUserDialogLambda(private val personView: PersonView, private val fragment: GroupFragment) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) = personView.context.sendMailTo(fragment.parentFragmentManager, user)

}
