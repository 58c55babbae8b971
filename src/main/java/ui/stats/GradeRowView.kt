/*
 * Inflates the grade row layout into itself and binds every header, detail and statistics child
 * view once, in init, so all view fields are set before the row is used. refreshChart puts the
 * grade chart into the NO_DATA, LOADING or SHOW state based on gradesData. When statistics are
 * still missing, it asks the owner for them through onStatisticsLoadRequested and runs again once
 * the callback has stored the result in the model. Callers set gradesData, and normally the load
 * callback, before calling refreshChart. The default callback does nothing, so without one the
 * chart stays in LOADING.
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
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import tests.adapters.TestGrade

/**
 * UI element representing a grade in a test, with an expandable part holding
 * the average, median, score range and a chart of grade frequencies.
 *
 * @property gradesData The TestGrade model attached to the row - it decides whether
 *                      statistics are shown and for which node they are requested. See [TestGrade]
 * @property onStatisticsLoadRequested Called with the node id when statistics are missing;
 *                                     the given callback receives the loaded statistics.
 * */
class GradeRowView(
    context: Context
) : RelativeLayout(context, null, DEFAULT_MODE) {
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

    val averageRow: LinearLayout
    val averageText: TextView

    val medianRow: LinearLayout
    val medianText: TextView

    val rangeRow: LinearLayout
    val rangeText: TextView

    val gradesChart: AsyncGradesChartView

    /**
     * A null value makes refreshChart show NO_DATA. The model also caches statistics, because
     * refreshChart writes loaded statistics back into its stats field.
     */
    var gradesData: TestGrade? = null

    /**
     * See [gradesData].
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = { _, _ -> }

    /**
     * The layout must be inflated before any findViewById call. Header children are looked up
     * inside headerLayout and detail children inside contentLayout, which limits each search to
     * that subtree.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_grade_row, this)

        cardView = findViewById(R.id.card_view)
        headerLayout = findViewById(R.id.pts_grd_header_layout)
        contentLayout = findViewById(R.id.pts_grd_child_layout)
        dropdownArrow = headerLayout.findViewById(R.id.dropdown_arrow)

        titleText = headerLayout.findViewById(R.id.txt_title)
        valueText = headerLayout.findViewById(R.id.txt_value)
        helpIcon = headerLayout.findViewById(R.id.pts_grd_help_button)

        // Looked up from the whole row rather than from the header subtree.
        resultHiddenView = findViewById(R.id.test_result_hidden)

        dateLayout = contentLayout.findViewById(R.id.test_date_layout)
        dateText = contentLayout.findViewById(R.id.test_date)
        graderLayout = contentLayout.findViewById(R.id.test_grader_layout)
        graderText = contentLayout.findViewById(R.id.test_grader)
        commentLayout = contentLayout.findViewById(R.id.test_comment_layout)
        commentText = contentLayout.findViewById(R.id.test_comment)

        averageRow = contentLayout.findViewById(R.id.pts_grd_average_layout)
        averageText = contentLayout.findViewById(R.id.pts_grd_average)

        medianRow = contentLayout.findViewById(R.id.pts_grd_median_layout)
        medianText = contentLayout.findViewById(R.id.pts_grd_median)

        rangeRow = contentLayout.findViewById(R.id.pts_grd_range_layout)
        rangeText = contentLayout.findViewById(R.id.pts_grd_range)

        gradesChart = contentLayout.findViewById(R.id.pts_grd_grades_chart)

        // The arrow starts with the expand text as its accessibility description.
        dropdownArrow.contentDescription = context.getString(R.string.accessibility_category_expand)
    }

    /**
     * Checks run in order: hidden or absent data, missing node id, statistics not loaded,
     * statistics empty. Only a non-empty list reaches the chart.
     */
    fun refreshChart() {
        val data = gradesData
        // When the result is hidden, no statistics are requested, so a hidden grade never triggers
        // a load.
        if (data == null || !data.isResultVisible) {
            gradesChart.setState(StatisticsState.NO_DATA)
            return
        }
        val nodeId = data.nodeId
        if (nodeId == null) {
            gradesChart.setState(StatisticsState.NO_DATA)
            return
        }

        // Null means not loaded yet and leads to a request. An empty list means loaded with
        // nothing to show and leads to NO_DATA.
        val nodeStats = data.stats
        if (nodeStats == null) {
            gradesChart.setState(StatisticsState.LOADING)
            // The callback stores the list in the model captured here, then re-runs. The list is
            // non-null, so the second pass never requests again. The re-run reads whatever
            // gradesData holds at that moment.
            onStatisticsLoadRequested(nodeId) {
                data.stats = it
                refreshChart()
            }
            return
        }
        if (nodeStats.isEmpty()) {
            gradesChart.setState(StatisticsState.NO_DATA)
            return
        }

        // Each statistic becomes a value-to-count pair, so a statistic with value 5 and count 2
        // gives the pair 5 to 2.
        val chartData = nodeStats.map { it.value to it.count }
        gradesChart.gradesChart.showDistribution(chartData, false)
        gradesChart.setState(StatisticsState.SHOW)
    }

    companion object {
        @JvmStatic
        fun ignoreClick(view: View) {}
        /**
         * Passed to RelativeLayout as defStyleAttr; 0 means no default style attribute is applied.
         */
        const val DEFAULT_MODE = 0
    }
}
