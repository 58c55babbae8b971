/*
 * Extends a generic list adapter so that content items are drawn as ExamStatisticsView charts,
 * while all other items go to the base adapter. Content items get view type 2, or 5 when their
 * arguments set IS_NEW. Each type has its own holder class, but both bind the same way from the
 * COURSE, REPORTS and ECTS_POINTS arguments. The load callback passed to the constructor is given
 * to every chart view created here, and each bind sets an accessibility title on charts that start
 * a header group.
 */
package app.weldatro

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.examreport.ExamStatisticsView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

class ExamStatisticsAdapter(
    values: List<ListItem>,
    onStatisticsLoadRequested: (ExamReport, ((List<GradeDistribution>) -> Unit)?) -> Unit
) : GenericListAdapter(values) {
    class StatisticsViewHolder(val chartView: ExamStatisticsView) :
        RecyclerView.ViewHolder(chartView)

    class StatisticsItemViewHolder(val chartView: ExamStatisticsView) :
        RecyclerView.ViewHolder(chartView)

    /**
     * This keeps the constructor callback so that onCreateViewHolder can assign it to each new
     * chart view.
     */
    val statisticsLoadListener: (ExamReport,
                                 ((List<GradeDistribution>) -> Unit)?) -> Unit =
        onStatisticsLoadRequested

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val isItem = item is GenericListItemContent
        val isCSItem = item is GenericListItemContent && item.arguments.getBoolean("IS_NEW", false)

        // Types 2 and 5 are matched again in onCreateViewHolder, so a change to one must be made
        // in the other.
        return when {
            isItem && !isCSItem -> 2
            isItem && isCSItem -> 5
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StatisticsViewHolder -> {
                val item = items[position] as GenericListItemContent
                val course = item.arguments.getSerializable("COURSE") as Courses
                // The arguments must hold COURSE and REPORTS as serializable values. If COURSE is
                // missing, the cast above throws.
                val reports = item.arguments.getSerializable("REPORTS") as List<ExamReport>
                holder.chartView.bindCourse(
                    course,
                    item.arguments.getString("ECTS_POINTS")
                )
                // A course with null userGroups passes an empty list instead.
                holder.chartView.addReports(reports, course.userGroups.orEmpty())
                bindAccessibilityTitle(holder.chartView, position)
            }
            is StatisticsItemViewHolder -> {
                val item = items[position] as GenericListItemContent
                val course = item.arguments.getSerializable("COURSE") as Courses
                val reports = item.arguments.getSerializable("REPORTS") as List<ExamReport>
                holder.chartView.bindCourse(
                        course,
                        item.arguments.getString("ECTS_POINTS")
                )
                holder.chartView.addReports(reports, course.userGroups.orEmpty())
                bindAccessibilityTitle(holder.chartView, position)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            2 -> StatisticsViewHolder(ExamStatisticsView(parent.context).apply {
                onStatisticsLoadRequested = statisticsLoadListener
                applyFullWidth()
                // Set up when the view is created, so layout changes that follow, such as the
                // first bind, fade in.
                applyChartEntryAnimation(this)
            })
            5 -> StatisticsItemViewHolder(ExamStatisticsView(parent.context).apply {
                onStatisticsLoadRequested = statisticsLoadListener
                applyFullWidth()
                applyChartEntryAnimation(this)
            })
            else -> super.onCreateViewHolder(parent, viewType)
        }

    companion object {
        /**
         * Fades the chart's hierarchy changes in the next layout pass over 500 ms with a
         * fast-out-slow-in curve. beginDelayedTransition only animates changes made after this
         * call.
         */
        fun applyChartEntryAnimation(chartView: ExamStatisticsView) {
            val transition = TransitionSet().apply {
                addTransition(Fade())
                setDuration(500L)
                setInterpolator(FastOutSlowInInterpolator())
            }
            TransitionManager.beginDelayedTransition(chartView, transition)
        }
    }

    fun bindAccessibilityTitle(chartView: ExamStatisticsView, position: Int) {
        val item = items[position] as GenericListItemContent
        val isFirst = position == 0
        // The isFirst check short-circuits, so items[position − 1] is never read at position 0.
        // For example, if items 3 and 4 share a header, only item 3 gets a title.
        val isFirstInHeader = isFirst || item.header != items[position - 1].header
        // The title is taken only when the header is a GenericListItemSection; otherwise null is
        // passed.
        val accessibilityTitle = if (isFirstInHeader)
            (item.header as? GenericListItemSection)?.sectionTitle
        else
            null
        chartView.setAccessibilityTitle(accessibilityTitle)
    }
}
