/*
 * On click, calls FragmentNavigation.sendMailTo with the header's context, its activity's fragment
 * manager and the lecturer; the context must be a FragmentActivity.
 */
package timetable.cells

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import model.UserModel

class LecturerClickListener(
    private val owner: TimetableItemHeader,
    private val lecturer: UserModel,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        FragmentNavigation.sendMailTo(
            owner.context,
            (owner.context as FragmentActivity).supportFragmentManager,
            lecturer
        )
    }
}
