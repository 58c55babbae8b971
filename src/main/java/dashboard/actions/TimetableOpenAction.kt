package dashboard.actions

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment

/**
 * Dashboard action that pushes a new TimetableFragment through the dashboard's activity callbacks.
 */
class TimetableOpenAction(
    private val fragment: DashboardFragment,
) : (() -> Unit) {
    override fun invoke() {
        FragmentNavigation.addFragmentWithDefaults(
            fragment = TimetableFragment(),
            activity = fragment.activityCallbacks,
        )
    }
}
