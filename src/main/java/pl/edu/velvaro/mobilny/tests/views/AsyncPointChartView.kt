/*
 * Wraps a PointChartView with a status text and a progress bar, in the same pattern as the grades
 * variant, but driven by ChartState. setState changes only the children and never hides the frame
 * itself, so the space stays reserved.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import ui.stats.ChartState
import pl.edu.velvaro.mobilny.R

class AsyncPointChartView : FrameLayout {
    val pointChart: PointChartView
    private val statusText: TextView
    private val progressBar: ProgressBar

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.view_async_point_chart, this)
        // The chart's id is bar_chart, and the view under that id in this layout must be a
        // PointChartView.
        pointChart = findViewById(R.id.bar_chart)
        statusText = findViewById(R.id.status_text)
        progressBar = findViewById(R.id.progress_bar)
    }

    fun setState(state: ChartState) {
        pointChart.visibility = if (state == ChartState.SHOW) View.VISIBLE else View.GONE
        statusText.visibility = if (state == ChartState.NO_DATA) View.VISIBLE else View.GONE
        // Any ChartState other than these three hides all the children while the frame stays
        // visible.
        progressBar.visibility = if (state == ChartState.LOADING) View.VISIBLE else View.GONE
    }
}
