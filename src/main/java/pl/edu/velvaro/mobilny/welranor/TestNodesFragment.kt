/*
 * Shows one node of a course test tree as a list: a header with title, summary lines and point
 * sums, then one row per entry of the node's subnodesDeep. createMainView has to run before
 * bindModel, because it sets the binding and reads the ids from the fragment arguments. bindModel
 * finds the node in the fetched tree, sums its points over leaves and passes header and rows to a
 * new TestNodeAdapter.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.getLocalizedText
import welranor.adapters.TestNodeAdapter
import welranor.adapters.TestNodeHeader
import welranor.adapters.TestNodeItem
import welranor.adapters.TestNodeListItem
import java.math.BigDecimal
import app.ui.binding.TestNodesBinding
import soldenia.ActionListener
import soldenia.ScoreSelector as MaxScoreSelector
import soldenia.NodeClickListener
import testnodes.NodeModel
import testnodes.PointsSelector
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

class TestNodesFragment : UsosFragment<TestNodesViewModel, NodeModel>(TestNodesViewModel::class) {

    lateinit var binding: TestNodesBinding
    private lateinit var testRootNodeId: String
    private lateinit var currentTestNodeId: String
    private var userId: String? = null

    override fun createMainView(
            inflater: LayoutInflater,
            container: SwipeRefreshLayout,
            savedInstanceState: Bundle?
    ): View {
        binding = TestNodesBinding.inflate(inflater, container)
        testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID") ?: ""
        // With no current node argument, the root itself is shown.
        currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
        // A blank user id is stored as null.
        userId = arguments?.getString("TEST_USER_ID")?.takeIf(String::isNotBlank)
        arguments?.getString("TEST_NODE_TITLE")?.let(::setToolbarTitle)
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return binding.root
    }

    override fun bindModel(model: NodeModel) {
        // This is null when the id is nowhere in the tree; the header is then built from nulls,
        // and the points come from the selectors applied to null.
        val visibleNode = findNodeById(model.rootNode, currentTestNodeId)
        val visibleTitle = if (visibleNode?.type == TestNodeType.ROOT) {
            getLocalizedText(visibleNode.courseEdition?.courseName)
        } else {
            getLocalizedText(visibleNode?.name)
        }

        // Both sums take values only from leaves, each with its own selector.
        val pointsTotal = sumPointsDeep(visibleNode, PointsSelector)
        val pointsMax = sumPointsDeep(visibleNode, MaxScoreSelector)

        val summary = buildList<Pair<String?, String?>> {
            if (visibleNode?.type == TestNodeType.ROOT) {
                with(visibleNode) {
                    // A blank title or description becomes a null first element, and each pair's
                    // second element is an empty string.
                    val (titleLines, descriptionLines) = listOf(
                            getLocalizedText(name).let { title ->
                                Pair(title.takeIf(String::isNotBlank), "")
                            },
                            getLocalizedText(description).let { description ->
                                Pair(description.takeIf(String::isNotBlank), "")
                            }
                    )
                    add(titleLines)
                    add(descriptionLines)
                }
            }

            // Exactly one of the next two lines gets an empty second element and the other gets
            // null: the max-only text gets the empty one when pointsTotal is zero (for example 0
            // out of 10), the total-with-max text otherwise.
            val total = requireContext().getString(R.string.points, pointsMax.toString())
            add(total to if (pointsTotal.signum() == 0) "" else null)

            val max = requireContext().getString(R.string.pointsWithMax, pointsTotal.toString(), pointsMax.toString())
            add(max to if (pointsTotal.signum() == 0) null else "")
        }

        fun mapSubnodes(to: TestNode2): TestNodeItem = with(to) {
            // A subnode without a type makes type!! throw, and a missing visibility flag counts as
            // false.
            TestNodeItem(id, testRootNodeId, getLocalizedText(name), isVisibleForStudents ?: false, type!!)
        }

        val data = with(visibleNode) {
            val header = TestNodeHeader(
                    this?.id,
                    visibleTitle,
                    this?.courseEdition?.courseId,
                    this?.courseEdition?.termId,
                    summary,
                    pointsMax,
                    pointsTotal,
                    this?.isVisibleForStudents ?: false,
                    this?.stats
            )
            // Rows follow the subnodesDeep order, and a null node gives a header-only list.
            val subnodes = this?.subnodesDeep?.map(::mapSubnodes).orEmpty()
            (listOf<TestNodeListItem>(header) + subnodes)
        }

        binding.recyclerView.adapter = TestNodeAdapter(
                data.toTypedArray(),
                visibleNode?.type,
                userId,
                ActionListener(this),
                NodeClickListener(this, visibleNode)
        )
    }

    companion object {
        /**
         * This is the zero the sum's fold starts from: a folder with leaves worth 2 and 3.5 gives
         * 0 + (0 + 2 + 3.5) = 5.5, and the folder's own selected value is skipped.
         */
        private const val ZERO_INDEX = 0

        // Selected value of a node without subnodes, else the values of its subnodes, recursively
        // (a folder's own points are its subnodes', summed by the server).
        private fun sumPointsDeep(node: TestNode2?, selector: (TestNode2?) -> BigDecimal): BigDecimal =
                (if (node?.subnodesDeep.isNullOrEmpty()) selector(node) else BigDecimal.ZERO) + node?.subnodesDeep.orEmpty()
                        .map { sumPointsDeep(it, selector) }
                        .fold(ZERO_INDEX.toBigDecimal()) { acc, points -> acc + points }

        /**
         * This is a depth-first preorder search that returns the first matching node in subnode
         * order, or null when nothing matches. Every child subtree is searched, even after a match
         * has been found.
         */
        private fun findNodeById(node: TestNode2, id: String): TestNode2? = if (node.id == id) {
            node
        } else {
            node.subnodesDeep
                    ?.mapNotNull { findNodeById(it, id) }
                    ?.firstOrNull()
        }
    }
}
