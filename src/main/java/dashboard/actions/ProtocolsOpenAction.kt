/*
 * A no-argument action that, each time it is invoked, adds a new ProtocolsListFragment through
 * FragmentNavigation using the dashboard's activity callbacks.
 */
package dashboard.actions

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment

class ProtocolsOpenAction(
    private val fragment: DashboardFragment,
) : (() -> Unit) {
    override fun invoke() {
        FragmentNavigation.addFragmentWithDefaults(
            fragment = ProtocolsListFragment(),
            activity = fragment.activityCallbacks,
        )
    }
}
