/*
 * Click listener that moves one user into a fixed attendance mode on the fragment, passing null as
 * the previous mode.
 */
package app.attendance.ui

import android.view.View
import model.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class ModeClickListener2(
    private val fragment: AttendanceFragment,
    private val mode: AttendanceMode,
    private val user: UserModel,
): View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.moveUserToMode(user, mode, null)
    }
}
