/*
 * Wraps a GradesChartView together with a status text and a progress bar, all inflated from one
 * layout. Callers draw into the exposed gradesChart. setState decides which child is visible: the
 * chart for SHOW, the text for NO_DATA and the progress bar for LOADING. HIDDEN hides the whole
 * frame.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import ui.stats.StatisticsState
import pl.edu.velvaro.mobilny.R

class AsyncGradesChartView : FrameLayout {
    val gradesChart: GradesChartView
    private val statusText: TextView
    private val progressBar: ProgressBar

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // The layout is inflated straight into this frame, so the findViewById lookups below find
        // its children; each id must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_async_grades_chart, this)
        gradesChart = findViewById(R.id.bar_chart)
        statusText = findViewById(R.id.status_text)
        progressBar = findViewById(R.id.progress_bar)
    }

    fun setState(state: StatisticsState) {
        gradesChart.visibility = if (state == StatisticsState.SHOW) View.VISIBLE else View.GONE
        statusText.visibility = if (state == StatisticsState.NO_DATA) View.VISIBLE else View.GONE
        progressBar.visibility = if (state == StatisticsState.LOADING) View.VISIBLE else View.GONE
        // For HIDDEN none of the three checks above match, so all the children are also GONE while
        // the frame itself is hidden.
        visibility = if (state == StatisticsState.HIDDEN) View.GONE else View.VISIBLE
    }
}
