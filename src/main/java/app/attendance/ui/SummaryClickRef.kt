/*
 * Opens the attendance summary by adding an AttendanceSummaryFragment whose only argument is this
 * fragment's args under group_id, using FragmentNavigation's default add.
 */
package app.attendance.ui

import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceSummaryFragment

class SummaryClickRef(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() {
        val f = AttendanceSummaryFragment()
        f.arguments = bundleOf("group_id" to fragment.args)
        FragmentNavigation.addFragmentWithDefaults(f, fragment.parentFragmentManager)
    }
}
