/*
 * Loads the test tree for the root id from the arguments, caches it under that id and wraps it in
 * a NodeModel. The node request, and for a non-empty id a root-node request for the course
 * edition, are both started with async before either is awaited, so they can overlap.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import testnodes.NodeModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import kotlinx.coroutines.async
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

class TestNodesViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, NodeModel, TestsHolderModel>(arguments, TestsHolderModel::class) {
    /**
     * The !! throws when the argument is missing; an empty string gets past it and just skips the
     * course edition request.
     */
    val rootNodeId: String = arguments.getString("TEST_ROOT_NODE_ID")!!

    override val cacheKey get() = rootNodeId

    override suspend fun loadRemoteModel(): NodeModel {
        val courseEdition = if (rootNodeId.isNotEmpty()) {
            async { getTestsRootNodes(listOf(rootNodeId), listOf("course_edition"))?.get(rootNodeId)?.courseEdition }
        } else {
            null
        }

        val node = async {
            getTestsNode2(rootNodeId, listOf("id", "name", "type", "description", "visible_for_students", "subnodes_deep",
                    "task_node_details[points_min|points_max|points_precision|students_points]",
                    "folder_node_details[points_min|points_max|points_precision|students_points]",
                    "grade_node_details[students_grade]"))!!
        }

        return if (courseEdition == null) {
            NodeModel(node.await())
        } else {
            NodeModel(node.await().copy(courseEdition = courseEdition.await()))
        }
    }
}
