/*
 * A no-argument action that, each time it is invoked, adds a new ArticlesListFragment through
 * FragmentNavigation using the dashboard's activity callbacks.
 */
package dashboard.actions

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class ArticlesOpenAction(
    private val fragment: DashboardFragment,
) : (() -> Unit) {
    override fun invoke() {
        FragmentNavigation.addFragmentWithDefaults(
            fragment = ArticlesListFragment(),
            activity = fragment.activityCallbacks,
        )
    }
}
