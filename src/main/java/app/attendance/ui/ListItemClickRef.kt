/*
 * Opens the attendance screen for a tapped list by building an AttendanceFragment with the list
 * and this fragment's course unit, langDict and args as arguments, then adding it through
 * FragmentNavigation.
 */
package app.attendance.ui

import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class ListItemClickRef(private val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {
    override fun invoke(item: AttendanceList) {
        val f = AttendanceFragment()
        // Keys do not match the values' names: langDict is stored under classtype_name and args
        // under group_id.
        f.arguments = bundleOf(
            "list" to item,
            "course_unit" to fragment.courseUnit,
            "classtype_name" to fragment.langDict,
            "group_id" to fragment.args,
        )
        FragmentNavigation.addFragmentWithDefaults(f, fragment.parentFragmentManager)
    }
}
