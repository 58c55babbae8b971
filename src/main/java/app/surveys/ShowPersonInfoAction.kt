/*
 * Callback for a tapped person that passes the person view's context, the survey fragment's parent
 * fragment manager and the user to sendMailTo.
 */
package app.surveys

import app.calendar.FragmentNavigation.sendMailTo
import model.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class ShowPersonInfoAction(
    private val currentView: PersonView,
    private val fragment: SurveyFragment
) : (UserModel) -> Unit {

    override fun invoke(user: UserModel) {
        val context = currentView.context
        val fragmentManager = fragment.parentFragmentManager
        sendMailTo(context, fragmentManager, user)
    }
}
