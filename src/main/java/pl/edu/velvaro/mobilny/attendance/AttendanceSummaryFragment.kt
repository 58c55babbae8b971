/*
 * Shows attendance per user as a list. It starts with one statistics item built from every user's
 * summary, followed by one summary row per user in the map's iteration order. Search is turned
 * off, and the fragment reports that it always needs a forced reload.
 */
package pl.edu.velvaro.mobilny.attendance

import androidx.recyclerview.widget.RecyclerView
import app.attendance.ui.AttendanceSummaryAdapter
import app.attendance.ui.AttendanceSummaryState
import app.attendance.ui.StatsItem
import app.attendance.ui.SummaryItem
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class AttendanceSummaryFragment: UsosListFragment<AttendanceSummaryViewModel, AttendanceSummaryState>(AttendanceSummaryViewModel::class) {
    override fun buildElements(model: AttendanceSummaryState): List<ListItem> {
        val doughnut = StatsItem(model.attendanceByUser.values.toList())
        // Rows follow the iteration order of attendanceByUser.
        val summaries = model.attendanceByUser.map { (user, summary) -> SummaryItem(user, summary) }

        // The statistics item always comes first, even when there are no users.
        return listOf(doughnut) + summaries
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return AttendanceSummaryAdapter(elements)
    }

    override val titleResId = R.string.attendance_title

    override val emptyMessageRes = 0

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override val searchHintRes = 0

    /**
     * Marks the summary entry as the selected bottom-navigation item.
     */
    override val checkedItemId = R.id.bottom_nav_summary

    override fun isForcedReload(): Boolean = true
}
