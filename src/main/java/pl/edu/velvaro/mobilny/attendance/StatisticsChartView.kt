/*
 * Draws a bar chart of whole-number counts, one bar per entry, and keeps it hidden until there is
 * something to show. Each setData call restyles the chart, places axis labels at every bar
 * position and rebuilds the data set from scratch. It then shows the view only when the list has
 * entries, and it can be called again to replace the bars.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.examreport.SpecificLabelsAxisRenderer
import pl.edu.velvaro.mobilny.R
import app.calendar.ThemeUtils
import app.calendar.WholeNumberFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

class StatisticsChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : BarChart(context, attrs, 0) {
    init {
        // Stays hidden until setData receives a non-empty list.
        visibility = View.GONE
    }

    fun setData(values: List<Int>) {
        setDrawBarShadow(false)
        description = Description().apply {
            text = ""
        }
        legend.isEnabled = false
        setDrawValueAboveBar(true)
        setExtraLeftOffset(4f)
        setExtraTopOffset(16f)
        setExtraRightOffset(0f)
        setExtraBottomOffset(16f)
        setPinchZoom(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)
        xAxis.apply {
            setDrawGridLines(false)
            gridColor = ThemeUtils.resolveThemeAttribute(context, R.attr.colorText)
            position = XAxis.XAxisPosition.BOTTOM
            isEnabled = true
            setDrawAxisLine(false)
            calculate()
        }

        // Labels go only at the bar positions, so three values give label positions 0, 1 and 2.
        setXAxisRenderer(SpecificLabelsAxisRenderer(
            viewPortHandler,
            xAxis,
            getTransformer(axisLeft.axisDependency),
            values.indices.map { it.toFloat() }.toFloatArray()
        ))

        val wholeNumberFormatter = WholeNumberFormatter
        xAxis.valueFormatter = wholeNumberFormatter
        xAxis.textColor = ThemeUtils.resolveThemeAttribute(context, R.attr.colorTextPrimary)
        axisRight.apply {
            setDrawAxisLine(true)
            setDrawGridLines(false)
            isEnabled = false
        }
        setHighlightPerTapEnabled(false)
        setHighlightFullBarEnabled(false)
        isHighlightPerDragEnabled = false
        axisLeft.apply {
            axisMinimum = 0f
            calculate()
            // With a minimum of 0 and a step of 1, the left axis never shows fractional ticks, and
            // 6 is only a suggested label count.
            granularity = 1f
            setLabelCount(6, false)
            setDrawGridLines(false)
            textColor = ThemeUtils.resolveThemeAttribute(context, R.attr.colorTextPrimary)
            valueFormatter = wholeNumberFormatter
        }

        // Each value becomes a bar at its index, so [5, 0, 2] gives bars at x 0, 1 and 2 with
        // heights 5, 0 and 2.
        val yValues = values.mapIndexed { index, value -> BarEntry(index.toFloat(), value.toFloat()) }
        val set = BarDataSet(yValues).apply {
            wholeNumberFormatter?.let { valueFormatter = it }
            val color = ThemeUtils.resolveThemeAttribute(context, R.attr.colorTextPrimary)
            this.color = color
            valueTextSize = 10f
            valueTextColor = ThemeUtils.resolveThemeAttribute(context, R.attr.colorAccent)
        }
        val data = BarData(set).apply {
            // Bars take 0.8 of the one-unit spacing, leaving a 0.2 gap between them.
            barWidth = 0.8f
        }
        setFitBars(true)
        // This is BarChart's own setData overload that takes BarData, not a call back into this
        // method.
        setData(data)
        invalidate()
        contentDescription = context.getString(
            R.string.attendance_statistics_description,
            ""
        )
        // An empty list hides the view again, even though empty data was set above.
        visibility = if (values.isEmpty()) GONE else VISIBLE
    }
}
