/*
 * Loads a test tree for the root node given in the arguments, cached under that root ID.
 * loadRemoteModel first fetches the root node's course edition and then the full subtree with
 * point and grade fields. It attaches the course edition to a copy of the tree when one was found.
 */
package pl.edu.velvaro.mobilny.tests

import testtree.TestTreeModel
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

class TestTreeViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, TestTreeModel, TestsHolderModel>(
    arguments,
    TestsHolderModel::class
) {
    /**
     * This throws during construction if TEST_ROOT_NODE_ID is missing.
     */
    val rootNodeId = arguments.getString("TEST_ROOT_NODE_ID")!!

    override val cacheKey
        get() = rootNodeId

    override suspend fun loadRemoteModel(): TestTreeModel {
        var editionDetails: CourseEdition? = null

        // Fetch the root node and get the course edition if root node exist
        if (rootNodeId.isNotEmpty()) {
            val rootNodes = getTestsRootNodes(
                nodeIds = listOf(rootNodeId),
                fields = listOf("course_edition")
            )
            // If the root node is absent from the response, editionDetails stays null and the tree
            // is returned without a course edition.
            val rootNode = rootNodes?.get(rootNodeId)
            editionDetails = rootNode?.courseEdition
        }


        // The `!!` makes the load fail if the API returns no node.
        val rawTestDataModel: TestNode2 = getTestsNode2(
            rootNodeId,
            fields = listOf(
                "id", "name", "type",
                "description",
                "visible_for_students",
                "subnodes_deep",
                "task_node_details[points_min|points_max|points_precision|students_points]",
                "folder_node_details[points_min|points_max|points_precision|students_points]",
                "grade_node_details[students_grade]"
            )
        )!!

        // copy replaces only courseEdition and leaves the fetched tree as it is.
        return TestTreeModel(
            editionDetails?.let { rawTestDataModel.copy(courseEdition = it) } ?: rawTestDataModel
        )
    }
}
