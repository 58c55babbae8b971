/*
 * Routes a click by switch_field. With 0 it passes the group id to the owning GroupItemView's edit
 * callback. With 1 it opens a GroupFragment for the activity's course unit and group number. Any
 * other value hands the item's arguments to a generic list adapter. Because owner and payload are
 * untyped, each branch casts them, and a pair that does not match the case throws
 * ClassCastException.
 */
package ui.group

import android.os.Bundle
import android.view.View
import app.calendar.FragmentNavigation
import app.genericlist.GenericListItemContent
import courses.CourseActivity
import groups.GroupUserItem
import app.genericlist.GenericListAdapter as ClickableItemListAdapter
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

class GroupActionClickListener(val switch_field: Int, val owner: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when(switch_field) {
            0 -> (owner as GroupItemView).onGroupEditListener(
                (payload as GroupUserItem).id
            )
            1-> {
                val activity = owner as CourseActivity
                val fragment = payload as CourseFragment
                // Nothing opens unless both courseUnitId and groupNumber are set.
                if (activity.courseUnitId != null) {
                    val groupNumber = activity.groupNumber
                    groupNumber?.let { groupNum ->
                        val groupFragment = GroupFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("COURSE_UNIT_ID", activity.courseUnitId)
                        bundle.putSerializable("GROUP_NUMBER", groupNum)
                        groupFragment.arguments = bundle
                        // The new fragment goes through the course fragment's parent fragment
                        // manager.
                        FragmentNavigation.addFragmentWithDefaults(groupFragment, fragment.parentFragmentManager)
                    }
                }
            }
            else -> {
                val adapter = owner as ClickableItemListAdapter
                val item = payload as GenericListItemContent
                adapter.onItemClick(item.arguments)
            }
        }
    }
}
