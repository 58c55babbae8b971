/*
 * Forwards a click on a person row to a UserModel callback.
 */
package listeners

import android.view.View
import model.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView

/** A click on a person row or its mail button (kind 0) hands the row's user to [listener]. */
class PersonClickListener(
    private val kind: Int,
    private val listener: (UserModel) -> Unit,
    private val personView: PersonView,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only kind 0 does anything; any other kind ignores the click, and so does a row with no
        // user.
        when (kind) {
            0 -> personView.user?.let(listener)
        }
    }
}
