/*
 * Inflates the points row layout into itself and binds its header, detail, summary,
 * min/max/average and chart views once, in init. refreshChart puts the point chart into the
 * NO_DATA, LOADING or SHOW state based on pointsData. Missing statistics are requested through
 * onStatisticsLoadRequested, and the callback stores them in the model before the chart is
 * redrawn. Drawing passes the model's minPoints and maxPoints along with the value-count pairs.
 * Callers set pointsData and the load callback before refreshChart is reached, which happens on
 * expand through PointsClickListener.
 */
package ui.stats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import tests.adapters.TestPoints

/**
 * UI element representing a points category in a test.
 *
 * When clicked :
 * - the row expands to show point statistics as well as a chart of the point distribution.
 *
 * @property pointsData The TestPoints model attached to the row - it decides whether
 *                      statistics are shown and for which node they are requested.
 *                      See [TestPoints]
 * @property onStatisticsLoadRequested Called with the node id when statistics are missing;
 *                                     the given callback receives the loaded statistics.
 */
class PointsRowView(
    context: Context
) : RelativeLayout(context, null, 0) {
    /**
     * PointsClickListener passes this as the parent view when it animates the content open.
     */
    val cardView: CardView

    val headerLayout: LinearLayout
    val contentLayout: LinearLayout
    val dropdownArrow: ImageView

    val titleText: TextView
    val valueText: TextView
    val helpIcon: ImageView

    /** Shown instead of the value while the result is hidden from students. */
    val resultHiddenView: ImageView

    val dateLayout: LinearLayout
    val dateText: TextView
    val graderLayout: LinearLayout
    val graderText: TextView
    val commentLayout: LinearLayout
    val commentText: TextView

    val summaryText: TextView

    val minRow: LinearLayout
    val minText: TextView

    val maxRow: LinearLayout
    val maxText: TextView

    val avgRow: LinearLayout
    val avgText: TextView

    val pointChart: AsyncPointChartView

    /**
     * A null value makes refreshChart show NO_DATA. Loaded statistics are cached in this model's
     * stats field.
     */
    var pointsData: TestPoints? = null

    /**
     * See [pointsData].
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = { _, _ -> }

    /**
     * The layout is inflated first, then children are looked up within headerLayout or
     * contentLayout to limit each search to that subtree.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_points_row, this)

        cardView = findViewById(R.id.card_view)
        headerLayout = findViewById(R.id.pts_grd_header_layout)
        contentLayout = findViewById(R.id.pts_grd_child_layout)
        dropdownArrow = headerLayout.findViewById(R.id.dropdown_arrow)

        titleText = headerLayout.findViewById(R.id.txt_title)
        // The value and help ids differ from those of GradeRowView's header.
        valueText = headerLayout.findViewById(R.id.pts_value)
        helpIcon = headerLayout.findViewById(R.id.pts_help_button)

        resultHiddenView = findViewById(R.id.test_result_hidden)

        dateLayout = contentLayout.findViewById(R.id.test_date_layout)
        dateText = contentLayout.findViewById(R.id.test_date)
        graderLayout = contentLayout.findViewById(R.id.test_grader_layout)
        graderText = contentLayout.findViewById(R.id.test_grader)
        commentLayout = contentLayout.findViewById(R.id.test_comment_layout)
        commentText = contentLayout.findViewById(R.id.test_comment)

        summaryText = contentLayout.findViewById(R.id.pts_summary)

        // minRow, maxRow and avgRow reuse the average, median and range ids, in that order.
        minRow = contentLayout.findViewById(R.id.pts_grd_average_layout)
        minText = contentLayout.findViewById(R.id.pts_grd_average)

        maxRow = contentLayout.findViewById(R.id.pts_grd_median_layout)
        maxText = contentLayout.findViewById(R.id.pts_grd_median)

        avgRow = contentLayout.findViewById(R.id.pts_grd_range_layout)
        avgText = contentLayout.findViewById(R.id.pts_grd_range)

        pointChart = contentLayout.findViewById(R.id.pts_point_chart)

        // The arrow starts with the expand text; PointsClickListener swaps it to collapse and back
        // on each click.
        dropdownArrow.contentDescription = context.getString(R.string.accessibility_category_expand)
    }

    /**
     * Same decision order as the grade row: hidden or absent data, missing node id, unloaded
     * statistics, empty statistics, then drawing.
     */
    fun refreshChart() {
        val data = pointsData
        // When the result is hidden, no load is requested.
        if (data == null || !data.isResultVisible) {
            pointChart.setState(PointsState.NO_DATA)
            return
        }
        val nodeId = data.nodeId
        if (nodeId == null) {
            pointChart.setState(PointsState.NO_DATA)
            return
        }
        // Null means not yet loaded. An empty list means loaded with nothing to show.
        val nodeStats = data.stats
        if (nodeStats == null) {
            pointChart.setState(PointsState.LOADING)
            // The loaded list goes into the captured model. The re-run then finds non-null stats
            // and does not request again. It reads pointsData as it stands at that moment.
            onStatisticsLoadRequested(nodeId) {
                data.stats = it
                refreshChart()
            }
            return
        }
        if (nodeStats.isEmpty()) {
            pointChart.setState(PointsState.NO_DATA)
            return
        }

        // A statistic with value 7 and count 3 becomes the pair 7 to 3.
        val chartData = nodeStats.map { it.value to it.count }
        // Receives the model's minPoints and maxPoints along with the pairs.
        pointChart.pointChart.buildDistribution(
            chartData,
            minPoints = data.minPoints,
            maxPoints = data.maxPoints
        )
        // SHOW is set only after the distribution has been built.
        pointChart.setState(PointsState.SHOW)
    }

    companion object {
        @JvmStatic
        fun ignoreClick(view: View) {}
    }
}
