/*
 * Default statistics loader: it ignores the node id and never calls onLoaded.
 */
package app.tests.ui

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

object NoopStatsLoadRequest : (String, (List<TestNodeStats>) -> Unit) -> Unit {
    override fun invoke(nodeId: String, onLoaded: (List<TestNodeStats>) -> Unit) {
    }
}
