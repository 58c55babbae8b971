/*
 * Shows one test node for grading: a header row describing the node, then one row per student
 * holding a grade for GRADE nodes or points for TASK and any other node type. createMainView reads
 * the fragment arguments and sets the optional student filter, which buildElements and
 * buildPointItems then apply. buildElements turns the loaded SoldeNiaModel into list items, each
 * carrying its payload in the bundle under "LIST_CONTENT". submitElements collapses the student
 * rows before display, and createAdapter unwraps those payloads for SoldeNiaAdapter. The adapter
 * gets callbacks that launch coroutines in lifecycleScope to save grades or points, load
 * statistics and move nodes.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import calendar.getLocalizedText
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem

import java.math.BigDecimal

import statistics.loadNodeStatistics

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.welranor.adapters.SoldeNiaAdapter
import welranor.adapters.TestNodeHeader
import welranor.adapters.TestNodeListItem
import welranor.adapters.TestStudentGrade
import welranor.adapters.TestStudentPoints
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

import soldenia.setTestGradeCoroutine
import soldenia.setTestPointsCoroutine
import soldenia.SoldeNiaModel

class SoldeNiaFragment :
    UsosListFragment<SoldeNiaViewModel, SoldeNiaModel>(SoldeNiaViewModel::class) {

    companion object {
        const val defaultFlag = 0
    }

    val emptyTextRes = R.string.test_grading_empty_text
    val loadingTextRes = R.string.test_grading_loading_text

    /**
     * Null means every student is listed; otherwise only rows whose student id equals this value
     * are kept.
     */
    private var filterUserId: String? = null

    override fun createMainView(
        inflater: LayoutInflater, container: SwipeRefreshLayout, savedInstanceState: Bundle?
    ): View {
        val view = super.createMainView(inflater, container, savedInstanceState)

        arguments?.getString("TEST_NODE_CURRENT")

        // The toolbar title comes from the arguments, not from the loaded node name.
        arguments?.getString("TEST_NODE_TITLE")?.let {
            setToolbarTitle(it)
        }

        // A blank user id means no filtering by student
        filterUserId = arguments?.getString("TEST_USER_ID")?.takeIf { it.isNotBlank() }

        return view
    }

    override fun submitElements(elements: List<ListItem>) {
        // Rows start collapsed whenever a fresh list is submitted
        for (item in elements) {
            // Rows that are not GenericListItemContent, or have no payload of either student type,
            // are left untouched.
            val content = (item as? GenericListItemContent)?.arguments?.getSerializable("LIST_CONTENT")

            (content as? TestStudentGrade)?.expanded = false
            (content as? TestStudentPoints)?.expanded = false
        }
        super.submitElements(elements)
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Content items are replaced by their TestNodeListItem payload, and an item whose payload
        // is missing or of another type is dropped because the cast yields null; any other
        // ListItem passes through unchanged.
        val extractedElements = elements.mapNotNull { item ->
            when (item) {
                is GenericListItemContent -> item.arguments.getSerializable("LIST_CONTENT") as? TestNodeListItem
                else -> item
            }
        }

        // The value is null until the model has loaded, in which case the adapter receives a null
        // gradeType.
        val model =
            (viewModel as SoldeNiaViewModel).modelData.value
        return SoldeNiaAdapter(
            testNodeListItem = extractedElements,
            gradeType = model?.node?.type,
            loadNodeStatistics = { nodeId, callback ->
                loadNodeStatistics(
                    nodeId,
                    callback
                )
            },
            setTestGradeAction = {
                lifecycleScope.launch {
                    // Each save runs in lifecycleScope, so it is cancelled if the fragment's
                    // lifecycle ends first.
                    setTestGradeCoroutine(
                        it,
                        this@SoldeNiaFragment
                    )
                }
            },
            setTestPointsAction = {
                lifecycleScope.launch {
                    setTestPointsCoroutine(
                        it,
                        this@SoldeNiaFragment
                    )
                }
            },
            moveElementAction = { nodeId, posDiff ->
                lifecycleScope.launch {
                    // posDiff comes from the adapter and, together with nodeId and this fragment,
                    // is passed to VisibilityChangeJob.
                    VisibilityChangeJob(
                        nodeId,
                        this@SoldeNiaFragment,
                        posDiff
                    ).run()
                }
            }
        )
    }

    override fun buildElements(model: SoldeNiaModel): List<ListItem> {
        val name = model.node.name.getLocalizedText()

        // A node without task details falls back to a 0 to 0 point range and a precision of 0.
        val pointsMin = model.node.taskNodeDetails?.pointsMin ?: BigDecimal(0)
        val pointsMax = model.node.taskNodeDetails?.pointsMax ?: BigDecimal(0)
        val pointsPrecision = model.node.taskNodeDetails?.pointsPrecision ?: 0

        // The header row describing the node comes first, followed by one row per student
        return listOf(
            GenericListItemContent(
                title = "",
                description = "",
                keywords = emptyList(),
                arguments = bundleOf(
                    "LIST_CONTENT" to TestNodeHeader(
                        nodeId = model.node.id,
                        title = name,
                        courseId = null,
                        term = null,
                        infoLines = when (model.node.type) {
                            // "max points" with a zero minimum, "min-max points" otherwise.
                            TestNodeType.TASK -> listOf(
                                requireContext().getString(R.string.test_grading_max_points, pointsMax.toString()) to (if (pointsMin.signum() == 0) "" else null),
                                requireContext().getString(R.string.test_grading_min_max_points, pointsMin.toString(), pointsMax.toString()) to (if (pointsMin.signum() == 0) null else ""),
                                requireContext().resources.getQuantityString(
                                    R.plurals.test_grading_precision_points, pointsPrecision, pointsPrecision
                                ) to (if (pointsPrecision == 0) null else "")
                            )
                            else -> listOf()
                        },
                        maxPoints = pointsMax,
                        minPoints = pointsMin,
                        visible = model.node.isVisibleForStudents ?: false,
                        stats = model.node.stats
                    )
                )
            )
        ) + when (model.node.type) {
            // Task nodes and any type other than GRADE share the points layout.
            TestNodeType.TASK ->
                buildPointItems(model)
            TestNodeType.GRADE ->
                model.node.gradeNodeDetails
                    ?.allStudentsGrades
                    ?.filter {
                        // When a filter is set, a grade without a student never matches and is
                        // excluded.
                        filterUserId == null || it.student?.id == filterUserId
                    }
                    ?.map { item ->
                        GenericListItemContent(
                            title = TextUtils.join(" ", listOfNotNull(item.student?.lastName, item.student?.firstName)),
                            description = item.gradeValue?.symbol ?: "",
                            arguments = bundleOf(
                                "LIST_CONTENT" to TestStudentGrade(
                                    nodeId = model.node.id ?: "",
                                    node = model.node,
                                    grade = item,
                                    gradeType = model.gradeType ?: GradeType()
                                )
                            )
                        )
                    }
                    ?.sortedBy { it.title }
                    .orEmpty()
            else -> buildPointItems(model)
        }
    }

    /**
     * Builds the points rows the same way as the grade rows: filtered by filterUserId, titled last
     * name then first name, and sorted by that title. Missing points become an empty description,
     * and missing task details give an empty list.
     */
    private fun buildPointItems(model: SoldeNiaModel): List<ListItem> {
        return model.node.taskNodeDetails?.allStudentsPoints
            ?.filter {
                filterUserId == null || it.student?.id == filterUserId
            }
            ?.map {
                GenericListItemContent(
                    title = TextUtils.join(" ", listOfNotNull(it.student?.lastName, it.student?.firstName)),
                    description = it.points?.toString() ?: "",
                    arguments = bundleOf(
                        "LIST_CONTENT" to TestStudentPoints(
                            nodeId = model.node.id ?: "",
                            node = model.node,
                            points = it
                        )
                    )
                )
            }
            ?.sortedBy { it.title }
            .orEmpty()
    }

    override val emptyMessageRes get() = emptyTextRes

}
