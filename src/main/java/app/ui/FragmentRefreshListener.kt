/*
 * Connects a swipe-to-refresh gesture to the fragment's reload and calls it once for each refresh
 * event.
 */
package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.edu.velvaro.mobilny.base.UsosFragment

class FragmentRefreshListener(private val fragment: UsosFragment<*, *>) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.reload()
    }
}
