/*
 * Wraps fetched tests as a list model whose update time starts as the fetch time; data-class
 * equality ignores lastUpdateTimestampMs because it is declared in the body.
 */
package testsmodel

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.crstests.UserTests

/** The student's tests by term, as fetched at [timestamp] (epoch milliseconds). */
data class NodeState(
    val userTests: UserTests,
    val timestamp: Long,
) : ListModel {
    override var lastUpdateTimestampMs: Long = timestamp
}
