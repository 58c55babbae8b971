/*
 * Runs one stats request in the fragment's lifecycle scope and answers with a list, never with an
 * error.
 */
package statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats

/**
 * Fetches a test node's result distribution for a chart and hands it to [callback] (empty when the
 * server has none or the request fails); the request ends with the screen.
 */
fun Fragment.loadNodeStatistics(nodeId: String, callback: (List<TestNodeStats>) -> Unit) {
    lifecycleScope.launch {
        // Cancellation is rethrown, so a closed screen stops the coroutine without calling back;
        // any other failure, or a null result, becomes an empty list.
        callback(runCatching { getTestsNodeStats(nodeId) }.onFailure { if (it is CancellationException) throw it }.getOrNull() ?: emptyList())
    }
}
