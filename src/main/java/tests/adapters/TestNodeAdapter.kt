/*
 * Binds a flat list of test nodes to a RecyclerView, picking one of four row views for each
 * element by its runtime class. getItemViewType maps each class to a number, onCreateViewHolder
 * builds the row view and holder for that number, and onBindViewHolder casts the element at the
 * same position back to its class and fills that row. The statistics callback given to the
 * constructor is handed to the points, grade and info rows when they are created, so those rows
 * can ask for statistics themselves. The list is only read by position and is not changed here.
 */
package tests.adapters

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import common.GradeClickListener
import handlers.FolderClickListener
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import ui.stats.FolderRowView
import ui.stats.GradeRowView
import ui.stats.PointsClickListener
import ui.stats.PointsRowView

/**
 * The callback's first argument is a String and its second is a function that receives the loaded
 * List<TestNodeStats>. The adapter never calls it; it only passes it on to rows in
 * onCreateViewHolder.
 */
class TestNodeAdapter(
    val values: List<TestNode>,
    val onNodeStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return values.size
    }

    override fun getItemViewType(position: Int): Int {
        // These numbers must match the cases in onCreateViewHolder. Any other TestNode type
        // throws, so the list may hold only these four classes.
        return when (values[position]) {
            is TestFolder -> 0
            is TestPoints -> 1
            is TestGrade -> 2
            is TestFolderInfo -> 3
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class picks the branch. The cast of values[position] relies on
        // getItemViewType having picked this holder for the same position, and a mismatch throws
        // ClassCastException.
        if (holder is FolderHolder) {
            val item = values[position] as TestFolder
            with(holder.item) {
                titleText.text = item.title
                // resultHiddenView and valueText are switched as a pair, so exactly one of them
                // shows.
                if (item.isResultVisible) {
                    resultHiddenView.visibility = View.GONE
                    valueText.visibility = View.VISIBLE
                } else {
                    resultHiddenView.visibility = View.VISIBLE
                    valueText.visibility = View.GONE
                }
                if (item.points != null) {
                    valueText.text = context.getString(R.string.empty_percent, item.points.toString())
                    valueText.background = ContextCompat.getDrawable(context, R.drawable.test_points_background)
                    valueText.contentDescription = context.getString(
                        R.string.test_percent_accessibility,
                        item.points.toString()
                    )
                } else {
                    // The dash, the neutral background and the empty accessibility text together
                    // mark a missing percentage.
                    valueText.text = "—"
                    valueText.background = ContextCompat.getDrawable(context, R.drawable.test_info_background)
                    valueText.contentDescription = context.getString(R.string.test_percent_empty_accessibility)
                }
                // A new listener is set on every bind, so a recycled row never keeps the previous
                // element's listener.
                headerLayout.setOnClickListener(FolderClickListener(item, this))
            }
        } else if (holder is PointsHolder) {
            val item = values[position] as TestPoints
            with(holder.item) {
                pointsData = item
                // The expanded state is reset on each bind because a recycled row may have been
                // left open, with its arrow rotated, by an earlier element.
                contentLayout.visibility = View.GONE
                dropdownArrow.rotation = 0f
                titleText.text = item.title
                if (item.isResultVisible) {
                    resultHiddenView.visibility = View.GONE
                    valueText.visibility = View.VISIBLE
                } else {
                    resultHiddenView.visibility = View.VISIBLE
                    valueText.visibility = View.GONE
                }
                val points = item.points
                if (points == null) {
                    valueText.text = "—"
                    valueText.background = ContextCompat.getDrawable(context, R.drawable.test_info_background)
                    valueText.contentDescription = context.getString(R.string.test_percent_empty_accessibility)
                } else {
                    // The BigDecimal is shown through toString, so its scale is kept: 12.50 prints
                    // as "12.50", not "12.5".
                    valueText.text = context.getString(R.string.empty_percent, points.toString())
                    valueText.background = ContextCompat.getDrawable(context, R.drawable.test_points_background)
                    valueText.contentDescription = context.getString(
                        R.string.test_percent_accessibility,
                        points.toString()
                    )
                }
                // For example, min 5 and max 20 show the range string with "5" and "20", while min
                // 0 and max 20 show the maximum string with "20" only.
                val minPoints = item.minPoints
                val maxPoints = item.maxPoints
                // A nonzero minimum shows the min–max range; only a nonzero maximum shows the
                // maximum alone; both zero hide the range (0.00 counts as zero too).
                if (minPoints.signum() != 0) {
                    summaryText.visibility = View.VISIBLE
                    summaryText.text = context.getString(
                        R.string.test_min_max_points,
                        minPoints.toString(),
                        maxPoints.toString()
                    )
                } else if (maxPoints.signum() != 0) {
                    summaryText.visibility = View.VISIBLE
                    summaryText.text = context.getString(
                        R.string.test_max_points,
                        maxPoints.toString()
                    )
                } else {
                    summaryText.visibility = View.GONE
                }
                // A blank date, grader name or comment hides its whole section, label included,
                // rather than showing an empty field.
                if (item.date.isNotBlank()) {
                    dateLayout.visibility = View.VISIBLE
                    dateText.text = item.date
                } else {
                    dateLayout.visibility = View.GONE
                }
                if (item.graderName.isNotBlank()) {
                    graderLayout.visibility = View.VISIBLE
                    graderText.text = item.graderName
                } else {
                    graderLayout.visibility = View.GONE
                }
                if (item.comment.isNotBlank()) {
                    commentLayout.visibility = View.VISIBLE
                    commentText.text = item.comment
                } else {
                    commentLayout.visibility = View.GONE
                }
                // This reads back the visibilities set just above, so it must stay after them. It
                // is true when at least one detail section is shown.
                val anySecExists = listOf(
                    summaryText.visibility, dateLayout.visibility, graderLayout.visibility, commentLayout.visibility
                ).any { it == View.VISIBLE }
                // The row can expand if it has a detail section or a visible result, and the chart
                // appears only when the result is visible. Otherwise the arrow becomes INVISIBLE,
                // which keeps its space in the layout unlike GONE, and clicks go to ignoreClick.
                if (anySecExists || item.isResultVisible) {
                    dropdownArrow.visibility = View.VISIBLE
                    pointChart.visibility = if (item.isResultVisible) View.VISIBLE else View.GONE
                    headerLayout.setOnClickListener(PointsClickListener(this))
                } else {
                    dropdownArrow.visibility = View.INVISIBLE
                    pointChart.visibility = View.GONE
                    headerLayout.setOnClickListener(View.OnClickListener(PointsRowView::ignoreClick))
                }
            }
        } else if (holder is GradeHolder) {
            val item = values[position] as TestGrade
            with(holder.item) {
                // This mirrors the points branch without the min–max summary, so anySecExists
                // below checks only three sections.
                gradesData = item
                contentLayout.visibility = View.GONE
                dropdownArrow.rotation = 0f
                titleText.text = item.title
                if (item.isResultVisible) {
                    resultHiddenView.visibility = View.GONE
                    valueText.visibility = View.VISIBLE
                } else {
                    resultHiddenView.visibility = View.VISIBLE
                    valueText.visibility = View.GONE
                }
                // A null grade shows the dash with the grade-specific empty accessibility text.
                // Any other string, even a blank one, is shown as it is.
                if (item.grade == null) {
                    valueText.text = "—"
                    valueText.background = ContextCompat.getDrawable(context, R.drawable.test_info_background)
                    valueText.contentDescription = context.getString(R.string.grade_empty_accessibility)
                } else {
                    valueText.text = item.grade
                    valueText.background = ContextCompat.getDrawable(context, R.drawable.test_points_background)
                    valueText.contentDescription = context.getString(
                        R.string.grade_accessibility,
                        item.grade
                    )
                }
                if (item.date.isNotBlank()) {
                    dateLayout.visibility = View.VISIBLE
                    dateText.text = item.date
                } else {
                    dateLayout.visibility = View.GONE
                }
                if (item.graderName.isNotBlank()) {
                    graderLayout.visibility = View.VISIBLE
                    graderText.text = item.graderName
                } else {
                    graderLayout.visibility = View.GONE
                }
                if (item.comment.isNotBlank()) {
                    commentLayout.visibility = View.VISIBLE
                    commentText.text = item.comment
                } else {
                    commentLayout.visibility = View.GONE
                }
                val anySecExists = listOf(
                    dateLayout.visibility, graderLayout.visibility, commentLayout.visibility
                ).any { it == View.VISIBLE }
                if (anySecExists || item.isResultVisible) {
                    dropdownArrow.visibility = View.VISIBLE
                    gradesChart.visibility = if (item.isResultVisible) View.VISIBLE else View.GONE
                    headerLayout.setOnClickListener(GradeClickListener(this))
                } else {
                    dropdownArrow.visibility = View.INVISIBLE
                    gradesChart.visibility = View.GONE
                    headerLayout.setOnClickListener(View.OnClickListener(GradeRowView::ignoreClick))
                }
            }
        } else if (holder is InfoHolder) {
            val item = values[position] as TestFolderInfo
            with(holder.item) {
                titleView.text = item.title
                subtitleView.text = item.additionalInfo
                // Visibility follows null, not blankness, so an empty string leaves a visible but
                // empty subtitle. The caption works the same way.
                subtitleView.visibility = if (item.additionalInfo == null) View.GONE else View.VISIBLE
                captionView.text = item.termIdInfo
                captionView.visibility = if (item.termIdInfo == null) View.GONE else View.VISIBLE
                // Only detail pairs with a non-null value are shown; with none the row doesn't
                // open and its icon hides, whatever a recycled row held before.
                setInformations(item.details)
                node = item
            }
        } else {
            // Only the four holder classes built in onCreateViewHolder reach this method, so this
            // branch fires only if those two methods fall out of step.
            throw Exception("Invalid bind item type")
        }
    }

    // View types: 0 - TestFolder, 1 - TestPoints, 2 - TestGrade, 3 - TestFolderInfo

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = parent.context
        // A new params object is made for each call: full parent width and a height that wraps the
        // row's content.
        val layoutParams2 = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            0 -> {
                // Folder rows get no statistics callback, unlike the other three row types.
                FolderHolder(FolderRowView(activity).apply {
                    layoutParams = layoutParams2
                })
            }
            1 -> PointsHolder(PointsRowView(activity).apply {
                onStatisticsLoadRequested = onNodeStatisticsLoadRequested
                layoutParams = layoutParams2
            })
            2 -> GradeHolder(GradeRowView(activity).apply {
                onStatisticsLoadRequested = onNodeStatisticsLoadRequested
                layoutParams = layoutParams2
            })
            3 -> InfoHolder(TestNodeInfoView(activity).apply {
                onStatisticsLoadRequested = onNodeStatisticsLoadRequested
                layoutParams = layoutParams2
            })
            else -> throw Exception("Invalid create item type")
        }
    }

    /**
     * Each holder keeps a typed reference to its row, so onBindViewHolder can reach the row's
     * fields without casting.
     */
    class FolderHolder(val item: FolderRowView) : RecyclerView.ViewHolder(item)

    class PointsHolder(val item: PointsRowView) : RecyclerView.ViewHolder(item)

    class GradeHolder(val item: GradeRowView) : RecyclerView.ViewHolder(item)

    class InfoHolder(val item: TestNodeInfoView) : RecyclerView.ViewHolder(item)
}
