/*
 * Builds one teacher row per call by inflating a fresh TextView layout, so each user gets its own
 * view.
 */
package ui2

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import model.UserModel
import pl.edu.velvaro.mobilny.R

/** Makes the row of one teacher on [fragment]'s screen: the teacher's full name. */
class ItemViewFactory(private val fragment: Fragment) : (UserModel) -> View {
    /**
     * Inflating with no parent drops the root's layout params, so the receiving container supplies
     * them.
     */
    override fun invoke(user: UserModel): View =
        (fragment.layoutInflater.inflate(R.layout.course_person_item, null, false) as TextView).apply {
            text = user.fullName
        }
}
