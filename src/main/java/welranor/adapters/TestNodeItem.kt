/*
 * Describes one test-tree row; TestNodeAdapter reads its title, isVisible and type for drawing and
 * tap routing.
 */
package welranor.adapters

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

data class TestNodeItem(
    val nodeId: String?,
    val rootNodeId: String,
    val title: String,
    val isVisible: Boolean,
    val type: TestNodeType,
    override val header: Any? = null
) : TestNodeListItem
