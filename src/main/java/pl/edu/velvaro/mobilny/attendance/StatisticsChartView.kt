package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import chart.IndexedXAxisRenderer
import pl.edu.velvaro.mobilny.R
import app.calendar.ThemeUtils
import app.calendar.WholeNumberFormatter

class StatisticsChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : M1.a_2(context, attrs, 0) {
    init {
        // Hidden until data arrives, so an empty chart is never shown.
        visibility = View.GONE
    }

    fun setData(values: List<Int>) {
        setDrawBarShadow(false)
        description = N1.c_2().apply {
            f = ""
        }
        legend.a = false
        setDrawValueAboveBar(true)
        setExtraLeftOffset(4f)
        setExtraTopOffset(16f)
        setExtraRightOffset(0f)
        setExtraBottomOffset(16f)
        setPinchZoom(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)
        xAxis.apply {
            r = false
            g = ThemeUtils.resolveThemeAttribute(context, R.attr.colorText)
            E = N1.h_2.a_2.BOTTOM
            a = true
            s = false
            a()
        }

        // One x position per value index, e.g. three values give positions 0, 1 and 2.
        setXAxisRenderer(IndexedXAxisRenderer(
            viewPortHandler,
            xAxis,
            a(axisLeft.K),
            values.indices.map { it.toFloat() }.toFloatArray()
        ))

        // Counts are whole numbers, so the same formatter serves the axes and the bar labels.
        val wholeNumberFormatter = WholeNumberFormatter
        xAxis.f(wholeNumberFormatter)
        xAxis.e = ThemeUtils.resolveThemeAttribute(context, R.attr.colorTextPrimary)
        axisRight.apply {
            s = true
            r = false
            a = false
        }
        setHighlightPerTapEnabled(false)
        setHighlightFullBarEnabled(false)
        isHighlightPerDragEnabled = false
        axisLeft.apply {
            y = true
            // The left axis starts at zero so bar heights stay proportional to the counts.
            A = 0f
            B = Math.abs(z - A)
            a()
            // A granularity of one keeps the axis from showing fractional steps between counts.
            o = 1f
            p = true
            n = 6
            q = false
            r = false
            e = ThemeUtils.resolveThemeAttribute(context, R.attr.colorTextPrimary)
            f(wholeNumberFormatter)
        }

        val yValues = values.mapIndexed { index, value -> O1.c_2(index.toFloat(), value.toFloat()) }
        val set = O1.b_2(yValues).apply {
            wholeNumberFormatter?.let { f = it }
            val color = ThemeUtils.resolveThemeAttribute(context, R.attr.colorTextPrimary)
            b.run {
                clear()
                add(color)
            }
            m = V1.f_2.c(10f)
            L(ThemeUtils.resolveThemeAttribute(context, R.attr.colorAccent))
        }
        val data = O1.a_2(set).apply {
            j = 0.8f
        }
        // Fitting the bars keeps the first and last bars fully inside the chart.
        setFitBars(true)
        setData(data)
        invalidate()
        contentDescription = context.getString(
            R.string.attendance_statistics_description,
            ""
        )
        // An empty list hides the chart again; any data makes it visible.
        visibility = if (values.isEmpty()) GONE else VISIBLE
    }
}
