/*
 * Displays a single level of a course's test tree as a list, taking the root ID, the current node
 * ID and an optional node to open from the fragment arguments. createMainView reads those
 * arguments, and then bindModel finds the current node in the loaded TestTreeModel. It builds a
 * header row followed by the child rows, then acts on TEST_OPEN_NODE_ID. A folder on the path to
 * that node is opened by pushing another GarleZoFragment, and any other node is scrolled into
 * view. openNodePending is shared with isForcedReload and is cleared once the request has been
 * handled.
 */
package pl.edu.velvaro.mobilny.tests

import testtree.TestTreeModel
import app.calendar.FragmentNavigation
import calendar.getLocalizedText
import app.ui.binding.TestNodesBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import tests.adapters.TestFolder
import tests.adapters.TestFolderInfo
import tests.adapters.TestNodeAdapter
import tests.adapters.TestTreeHelper
import statistics.loadNodeStatistics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import java.math.BigDecimal
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// Shows one level of a course's test tree
class GarleZoFragment : UsosFragment<TestTreeViewModel, TestTreeModel>(TestTreeViewModel::class) {

    companion object {
        const val DEFAULT_STATE = 0

        // Returns the node itself if it has the given ID, otherwise its direct subnode whose subtree contains that ID
        fun findNodeInTree(node: TestNode2, searchedId: String?): TestNode2? {
            // Only FOLDER and ROOT nodes are searched further, so a node of any other type matches
            // only by its own ID.
            if (node.id == searchedId) return node

            return if (node.type == TestNodeType.FOLDER || node.type == TestNodeType.ROOT) {
                // For a task two levels down (root → folder A → task), calling this on the root
                // returns folder A, not the task, which lets each level open just one step.
                node.subnodesDeep?.firstOrNull { findNodeInTree(it, searchedId) != null }
            } else {
                null
            }
        }
    }

    private var openNodePending = false // Set while the node given by TEST_OPEN_NODE_ID still has to be opened
    private lateinit var testRootNodeId: String // ID of the test tree's root node
    private lateinit var currentTestNodeId: String // ID of the current tree chunk being displayed
    private lateinit var binding: TestNodesBinding // Binding of the main view
    override val titleResId = R.string.course_tests_title // Toolbar title
    override val checkedItemId = R.id.bottom_nav_courses // Navigation item marked as checked

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        // Setting up main views
        binding = TestNodesBinding.inflate(inflater, container)
        // Setting up globals
        arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }
        // Precondition: TEST_ROOT_NODE_ID must be present, or the `!!` throws while the view is
        // being created.
        testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID")!!
        currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
        binding.swipeRecyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // This is true only for the first fragment, because fragments pushed below always carry
        // TEST_NODE_CURRENT even though they keep TEST_OPEN_NODE_ID.
        openNodePending = arguments?.containsKey("TEST_NODE_CURRENT") == false &&
            arguments?.containsKey("TEST_OPEN_NODE_ID") == true

        return binding.root
    }

    override fun isForcedReload(): Boolean {
        // It stays true until bindModel has handled the open request and cleared it.
        return openNodePending
    }

    override fun bindModel(model: TestTreeModel) {
        // If the ID is not found, or the node has no type, the list is empty and no navigation
        // happens.
        val node = findNodeById(model.rootNode, currentTestNodeId)
        val context = requireContext()

        val modelList = if (node != null && node.type != null) when (node.type) {
            TestNodeType.ROOT -> {
                // These converted children are used only for the point totals below.
                val subnodes = node.subnodesDeep?.mapNotNull { TestTreeHelper.toTestNode3(it, node.id) } ?: emptyList()
                val courseName = node.courseEdition?.courseName.getLocalizedText()
                val code = node.courseEdition?.courseId
                val termId = node.courseEdition?.termId

                // Both labels are empty, and a blank name or description becomes null.
                val details = listOf(
                    Pair("", node.name.getLocalizedText().ifBlank { null }),
                    Pair("", node.description.getLocalizedText().ifBlank { null })
                )
                val rootInfo = TestFolderInfo(
                    nodeId = node.id,
                    title = courseName,
                    additionalInfo = code,
                    termIdInfo = termId,
                    details = details,
                    maxPoints = TestTreeHelper.totalMaxPoints(subnodes),
                    minPoints = TestTreeHelper.totalMinPoints(subnodes),
                    isVisibleForStudents = node.isVisibleForStudents == true,
                    stats = node.stats
                )

                // Drop the root header when none of its details has a value
                val folderInfoOrNull = rootInfo.takeIf { details.any { it.second != null } }
                // The header is kept only if the name or the description has text, and the
                // children always follow it.
                listOfNotNull(folderInfoOrNull) +
                    (node.subnodesDeep ?: emptyList()).mapNotNull { TestTreeHelper.toTestNode3(it, node.id) }
            }
            TestNodeType.FOLDER -> {
                val subnodes = node.subnodesDeep?.mapNotNull { TestTreeHelper.toTestNode3(it, node.id) } ?: emptyList()
                // The folder's own conversion supplies its points, and if the cast fails
                // everything below falls back to zero or null.
                val folder = TestTreeHelper.toTestNode3(node, node.id) as? TestFolder
                // Get localized info about the folder
                val title = node.name.getLocalizedText(context.getString(R.string.test_tree_folder_title))
                val points = context.getString(R.string.folder_points)
                val classStatsRaw = folder?.points?.toString()
                // The class subtitle appears only when the folder is visible to students and has a
                // points value.
                val classStats = if (node.isVisibleForStudents == true && classStatsRaw != null)
                    context.getString(R.string.folder_stats_users_subtitle, classStatsRaw) else null
                val studentMaxPoints = folder?.maxPoints ?: BigDecimal.ZERO
                val studentTotalPoints = context.getString(R.string.folder_points_student, studentMaxPoints.toString())
                // Its sign decides which details row gets "" and which gets null: with 0 the
                // studentTotalPoints row gets "", and with 5 the pointsForFolder row gets "".
                val pointsPerClass = folder?.points ?: BigDecimal.ZERO
                val pointsForFolder = context.getString(
                    R.string.folder_points_class,
                    pointsPerClass.toString(),
                    studentMaxPoints.toString()
                )

                // Map folder info into a TestFolderInfo
                val folderInfo = TestFolderInfo(
                    nodeId = node.id,
                    title = title,
                    additionalInfo = null,
                    termIdInfo = null,
                    details = listOf(
                        Pair(points, classStats),
                        Pair(studentTotalPoints, if (pointsPerClass.signum() == 0) "" else null),
                        Pair(pointsForFolder, if (pointsPerClass.signum() == 0) null else "")
                    ),
                    maxPoints = TestTreeHelper.totalMaxPoints(subnodes),
                    minPoints = TestTreeHelper.totalMinPoints(subnodes),
                    isVisibleForStudents = node.isVisibleForStudents == true,
                    stats = node.stats
                )

                // The folder header comes first and is followed by its converted children.
                listOf(folderInfo) + subnodes
            }
            else -> {
                // Any other node type shows as a single row for itself.
                listOfNotNull(TestTreeHelper.toTestNode3(node, node.id))
            }
        } else emptyList<TestFolderInfo>()

        // The adapter gets loadNodeStatistics as its callback for per-node statistics.
        val adapter = TestNodeAdapter(modelList, this::loadNodeStatistics)
        binding.swipeRecyclerView.adapter = adapter

        // Open or scroll to the node requested by TEST_OPEN_NODE_ID
        val targetNodeId = arguments?.getString("TEST_OPEN_NODE_ID")
        // Nothing happens when the target is the node already shown.
        if (targetNodeId != null && node != null && targetNodeId != node.id) {
            val targetNode = findNodeInTree(node, targetNodeId)

            // ROOT or FOLDER targets open a deeper level instead of scrolling.
            if (targetNode?.type == TestNodeType.FOLDER || targetNode?.type == TestNodeType.ROOT) {
                FragmentNavigation.addFragmentWithDefaults(
                    GarleZoFragment().also {
                        // The arguments are cloned before TEST_OPEN_NODE_ID is removed below, so
                        // the child still sees the target and repeats this lookup on its own
                        // level.
                        it.arguments = (arguments?.clone() ?: Bundle()) as Bundle
                        it.arguments?.putString("TEST_NODE_CURRENT", targetNode.id)
                    },
                    requireActivity().supportFragmentManager,
                    true
                )
            } else if (targetNode != null) {
                // indexOfFirst returns -1 when no row matches, and takeIf then skips the scroll.
                modelList.indexOfFirst { it.nodeId == targetNode.id }
                    .takeIf { it >= 0 }
                    ?.let { binding.swipeRecyclerView.scrollToPosition(it) }
            }

            // Clear the location argument to avoid repeat
            arguments?.remove("TEST_OPEN_NODE_ID")
            // From here on isForcedReload returns false.
            openNodePending = false // Reset flag after processing
        }
    }

    // Helper for recursively traversing the test tree
    private fun findNodeById(node: TestNode2, nodeId: String): TestNode2? {
        if (node.id == nodeId) return node
        // Unlike findNodeInTree, this descends into every node type and returns the matching node
        // itself, and the sequence stops at the first match.
        return node.subnodesDeep?.asSequence()?.mapNotNull { findNodeById(it, nodeId) }?.firstOrNull()
    }
}
