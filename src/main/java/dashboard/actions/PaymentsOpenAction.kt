/*
 * A no-argument action that, each time it is invoked, adds a new PaymentsFragment through
 * FragmentNavigation using the dashboard's activity callbacks.
 */
package dashboard.actions

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

class PaymentsOpenAction(
    private val fragment: DashboardFragment,
) : (() -> Unit) {
    override fun invoke() {
        FragmentNavigation.addFragmentWithDefaults(
            fragment = PaymentsFragment(),
            activity = fragment.activityCallbacks,
        )
    }
}
