/*
 * A no-argument action that, each time it is invoked, adds a new GradesFragment through
 * FragmentNavigation using the dashboard's activity callbacks.
 */
package dashboard.actions

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class GradesOpenAction(
    private val fragment: DashboardFragment,
) : (() -> Unit) {
    override fun invoke() {
        FragmentNavigation.addFragmentWithDefaults(
            fragment = GradesFragment(),
            activity = fragment.activityCallbacks
        )
    }
}
