/*
 * Adapts a flat list of grading items to a RecyclerView. getItemViewType maps each item's class to
 * one of four view-type constants, and onCreateViewHolder builds the matching view for that
 * constant. onBindViewHolder then casts the holder's view back by the item's class and wires the
 * constructor's callbacks into it. The casts hold only because all three steps use the same
 * mapping, so a new item class must be added to each of them. The WrappedAdapter section methods
 * report no sections and build empty views.
 */
package pl.edu.velvaro.mobilny.welranor.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.ListItem
import app.tests.ui.NodeInfoView
import headers.WrappedAdapter
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import views.ExpandableSectionView
import views.StudentGradeSectionView
import welranor.adapters.TestNodeHeader
import welranor.adapters.TestStudentGrade
import welranor.adapters.TestStudentPoints

/**
 * The grading list of one node: its header (info, chart, show/hide for students), then a row per
 * student that expands to edit points or a grade; other rows (the list's spacing) stay blank.
 */
class SoldeNiaAdapter(
    private val testNodeListItem: List<ListItem>,
    private val gradeType: TestNodeType?,
    private val loadNodeStatistics: (String, (List<TestNodeStats>) -> Unit) -> Unit,
    private val setTestGradeAction: (TestStudentGrade) -> Unit,
    private val setTestPointsAction: (TestStudentPoints) -> Unit,
    private val moveElementAction: (String, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), WrappedAdapter<RecyclerView.ViewHolder> {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = testNodeListItem.size

    /**
     * Items of any other class map to OTHER, which gets a bare View and is skipped when binding.
     */
    override fun getItemViewType(position: Int) = when (testNodeListItem[position]) {
        is TestNodeHeader -> HEADER
        is TestStudentPoints -> POINTS
        is TestStudentGrade -> GRADE
        else -> OTHER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            HEADER -> NodeInfoView(parent.context)
            POINTS -> ExpandableSectionView(parent.context)
            GRADE -> StudentGradeSectionView(parent.context)
            else -> View(parent.context)
        }
        // Rows fill the list's width and take their content's height; the layout params are set
        // here because these views are built in code with only a context.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = testNodeListItem[position]) {
            is TestNodeHeader -> (holder.itemView as NodeInfoView).apply {
                onStatisticsLoadRequested = loadNodeStatistics
                // The listener asks for the opposite of the current flag, so a header with visible
                // true requests false; nodeId is asserted non-null only when the tap happens, not
                // at bind time.
                setVisibilityListener { moveElementAction(item.nodeId!!, !item.visible) }
                bindNode(item, gradeType)
            }
            is TestStudentPoints -> (holder.itemView as ExpandableSectionView).apply {
                onSubmit = setTestPointsAction
                bind(item, studentName(item.points.student))
            }
            is TestStudentGrade -> (holder.itemView as StudentGradeSectionView).apply {
                onSubmit = setTestGradeAction
                bind(item, studentName(item.grade.student))
            }
        }
    }

    /**
     * Last name first: lastName L and firstName F give "L F"; a missing part is dropped, and a
     * null student gives an empty string.
     */
    private fun studentName(student: pl.edu.velvaro.mobilny.entities.users.User?) =
        listOfNotNull(student?.lastName, student?.firstName).joinToString(" ")

    /** The grading list has no sections. */
    override fun sectionStableId(position: Int) = RecyclerView.NO_ID

    override fun bindSectionHeader(holder: RecyclerView.ViewHolder, position: Int) = Unit

    override fun createSectionViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = Holder(View(parent.context))

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct.
     */
    private companion object {
        const val HEADER = 0
        const val POINTS = 1
        const val GRADE = 2
        const val OTHER = 3
    }
}
