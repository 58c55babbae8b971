/*
 * On click, builds a GroupFragment whose arguments carry the course unit id and group number, and
 * hands it to FragmentNavigation with the owner's fragment manager.
 */
package timetable.cells

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class GroupClickListener(
    private val courseUnitId: String,
    private val groupNumber: String,
    private val owner: TimetableEventView
) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = GroupFragment().apply {
            arguments = bundleOf(
                "COURSE_UNIT_ID" to courseUnitId,
                "GROUP_NUMBER" to groupNumber
            )
        }
        // The owner's context must be a FragmentActivity, or this cast throws.
        FragmentNavigation.addFragmentWithDefaults(
            fragment,
            (owner.context as FragmentActivity).supportFragmentManager,
        )
    }
}
