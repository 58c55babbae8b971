/*
 * Shows a flat array of list items as five kinds of RecyclerView rows: section headers, editable
 * grade rows, a grade-distribution card, a no-items header and spacers. getItemViewType maps each
 * item class to a code from 1 to 5, onCreateViewHolder builds the matching view for that code, and
 * onBindViewHolder then picks its branch by holder class. Grade rows get the StudentGrade stored
 * in the item's arguments, the shared grade scale and both callbacks. The card counts grades from
 * every content item in the array. onViewRecycled asks grade rows to save their state and copies
 * the card's open flag back into the data, so a later bind shows the same state.
 */
package app.grades

import pl.edu.velvaro.mobilny.R
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.GenericListItemSpace
import app.genericlist.GenericListNoItems
import app.genericlist.ListItem
import app.grades.model.GradeSessionEditModel
import app.ui.views.PlaceholderLayout
import app.ui.views.TermHeaderView
import app.ui.views.TermView
import app.views.ExpandableSectionFragment
import app.views.GradeChartCardView
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView

/**
 * gradeValues sets both the grade scale given to each grade row and the bar order of the chart;
 * acquisitionDateChangeHandler receives the current date text and a callback that takes the new
 * text.
 */
class GradesAdapter(
        private val values: Array<ListItem>,
        private val gradeValues: List<GradeValue>,
        private val onGradeSaveRequested: (GradeSessionEditModel) -> Unit,
        private val acquisitionDateChangeHandler: (String?, (String?) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class SectionViewHolder(
            val content: TermView
    ) : RecyclerView.ViewHolder(content)

    class NoItemsViewHolder(
            val content: TermHeaderView
    ) : RecyclerView.ViewHolder(content)

    class GradeViewHolder(
            val content: ExpandableSectionFragment
    ) : RecyclerView.ViewHolder(content)

    class StatsViewHolder(
            val content: GradeChartCardView
    ) : RecyclerView.ViewHolder(content)

    /**
     * values is an Array, so the row count is fixed for the life of this adapter.
     */
    override fun getItemCount() = values.size

    /**
     * These codes must match the ones in onCreateViewHolder; an item of any other class throws
     * here.
     */
    override fun getItemViewType(position: Int) = when (values[position]) {
        is GenericListItemSection -> 1
        is GenericListItemContent -> 2
        is ListItemInfo -> 3
        is GenericListNoItems -> 4
        is GenericListItemSpace -> 5
        else -> throw Exception("Invalid item type")
    }

    /**
     * The casts below rely on values[position] being the class that getItemViewType used to choose
     * this holder; spacer holders need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> {
                val item = values[position] as GenericListItemSection
                holder.content.setTerm(item.sectionTitle)
            }
            is GradeViewHolder -> {
                val item = values[position] as GenericListItemContent
                // Each content item must hold a StudentGrade under "GRADE", or this cast throws.
                val grade = item.arguments.getSerializable("GRADE") as StudentGrade
                with(holder.content) {
                    bindGrade(grade, gradeValues)
                    titleText.text = item.title

                    // Runs after bindGrade, so whatever it restores is applied on top of the
                    // freshly bound grade.
                    restoreState(item.arguments)
                    // Views are reused across positions, so the callbacks are set again on every
                    // bind.
                    onGradeSaveRequested = this@GradesAdapter.onGradeSaveRequested
                    setAcquisitionDateChangeHandler(acquisitionDateChangeHandler)
                }
            }
            is StatsViewHolder -> {
                val item = values[position] as ListItemInfo
                // Scans the whole array, not just this section; items of other classes, or without
                // a "GRADE" entry, map to null and are dropped.
                val grades = values.map { (it as? GenericListItemContent)?.let { it.arguments?.getSerializable("GRADE") as StudentGrade? } }.filterNotNull()
                // Number of grades per symbol, in the order of the grade scale
                val gradesBySymbol = grades.groupBy { it.gradeValue?.symbol }
                // Example: scale symbols A, B, C and grades B, B, C give [(A,0),(B,2),(C,1)];
                // scale entries without a symbol are skipped, and grades whose symbol is not in
                // the scale are not counted.
                val distribution = gradeValues
                        .mapNotNull { it.symbol }
                        .map { symbol -> symbol to (gradesBySymbol[symbol]?.size ?: 0) }
                // The open flag comes from the item rather than the view, because a recycled card
                // may have been left open by another row.
                val opened = item.opened
                with(holder.content) {
                    val info = item.elements.filter { it.second != null }
                    titleText.text = item.title
                    subtitleText.text = item.courseId
                    valueText.text = item.termId

                    val lines = info.filter { it.second != null }
                    // A reused card still holds lines from its previous bind, so they are cleared
                    // before the new lines are added.
                    innerContainer.removeAllViews()
                    for (line in lines) {
                        val lineView = InfoLineView(context)
                        lineView.setLabelAndValue(line.first, line.second)
                        innerContainer.addView(lineView)
                    }
                    // With no valued lines the container is hidden.
                    innerContainer.visibility = if (lines.isNotEmpty()) View.VISIBLE else View.GONE

                    iconImage.visibility = View.VISIBLE
                    // Toggling changes only the view; onViewRecycled writes the new state back to
                    // the item.
                    headerLayout.setOnClickListener { toggleExpanded() }
                    gradesChart.showDistribution(distribution, false)
                    bodyContainer.visibility = if (opened) View.VISIBLE else View.GONE
                    iconImage.contentDescription = if (opened) context.getString(R.string.collapse_button_content_desc) else context.getString(R.string.expand_button_content_desc)
                }
            }
            is NoItemsViewHolder -> {
                val item = values[position] as GenericListNoItems
                holder.content.setTerm(item.text)
            }
            is GenericListAdapter.SpaceViewHolder -> {
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    /**
     * Every row is built in code, full width and wrapping its content height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            1 -> SectionViewHolder(TermView(parent.context).apply { layoutParams = params })
            2 -> GradeViewHolder(ExpandableSectionFragment(parent.context).apply { layoutParams = params })
            3 -> StatsViewHolder(GradeChartCardView(parent.context).apply { layoutParams = params })
            4 -> NoItemsViewHolder(TermHeaderView(parent.context).apply { layoutParams = params })
            5 -> GenericListAdapter.SpaceViewHolder(PlaceholderLayout(parent.context).apply { layoutParams = params })
            else -> throw Exception("Invalid create item type")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is GradeViewHolder) {
            holder.content.saveState()
        }

        if (holder is StatsViewHolder) {
            // The open state is stored only when the first item of values is the ListItemInfo;
            // otherwise nothing is written.
            val ls = values.firstOrNull() as? ListItemInfo
            val opened = holder.content.bodyContainer.visibility == View.VISIBLE

            ls?.opened = opened
        }
    }
}
