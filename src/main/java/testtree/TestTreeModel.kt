/*
 * Wraps a test's root node as a list model; the update timestamp starts at zero.
 */
package testtree

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

/** A test's whole tree, from [rootNode] down. */
class TestTreeModel(val rootNode: TestNode2) : ListModel {
    override var lastUpdateTimestampMs: Long = 0
}
