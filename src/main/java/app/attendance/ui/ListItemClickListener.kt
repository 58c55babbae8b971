/*
 * Sends a view click to one of two actions, chosen by the integer given at construction. Code 0
 * passes the attendance list argument to the adapter's onListClick. Any other code opens a user
 * screen for the UserModel receiver through the FragmentManager argument.
 */
package app.attendance.ui

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import androidx.fragment.app.FragmentManager
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

// Click listener shared by several views; intVarForUniqueLambdaCapture selects the action.
class ListItemClickListener(
    val intVarForUniqueLambdaCapture: Int,
    val receiver: Any?,
    val argument: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (intVarForUniqueLambdaCapture) {
            0 -> (receiver as AttendanceListsAdapter2)
                .onListClick(argument as AttendanceList)
            else -> FragmentNavigation.addFragmentWithDefaults(
                UserDisplayFragment().also {
                    // The user's id is passed under the "USER_ID" argument key. Here receiver must
                    // be a UserModel and argument a FragmentManager, or the casts throw.
                    it.arguments = bundleOf("USER_ID" to (receiver as UserModel).id)
                },
                argument as FragmentManager,
                true,
            )
        }
    }
}
