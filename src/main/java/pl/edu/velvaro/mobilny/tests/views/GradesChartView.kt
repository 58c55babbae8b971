/*
 * Draws a categorical distribution as a bar chart. Each (label, value) pair becomes bar i at x = i
 * with height value. The axis labels appear only at those x positions, and
 * DistributionLabelFormatter maps each x back to its pair's label. showDistribution also turns off
 * zoom, tap highlighting and the legend. It formats values as whole numbers or percents, sets an
 * accessibility description, and hides the view when the list is empty. Each call rebuilds both
 * styling and data.
 */
package pl.edu.velvaro.mobilny.tests.views

import pl.edu.velvaro.mobilny.R
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import app.examreport.SpecificLabelsAxisRenderer
import com.github.mikephil.charting.charts.BarChart
import app.calendar.PercentFormatter
import app.calendar.ThemeUtils
import app.calendar.WholeNumberFormatter

class GradesChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BarChart(context, attrs, defStyle) {

    /**
     * The x value is cut down to an index, so x = 2.0 returns the label of the third pair. It
     * expects only positions 0 up to size minus 1, the same positions given to the renderer below.
     */
    class DistributionLabelFormatter(val distribution: List<Pair<String, Int>>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return distribution[value.toInt()].first
        }
    }

    fun showDistribution(distribution: List<Pair<String, Int>>, showPercentage: Boolean) {
        setDrawBarShadow(false)
        // An empty description text stops the chart's default corner description from appearing.
        description = Description().apply { text = "" }
        legend.isEnabled = false
        setDrawValueAboveBar(true)

        setExtraLeftOffset(4F)
        setExtraTopOffset(16F)
        setExtraRightOffset(0F)
        setExtraBottomOffset(16F)

        setPinchZoom(false)
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false

        with(xAxis) {
            setDrawGridLines(false)
            gridColor = ThemeUtils.resolveThemeAttribute(context, R.attr.grid_line_color)
            position = XAxis.XAxisPosition.BOTTOM
            setEnabled(true)
            setDrawLabels(false)
            calculate()
        }

        // Labels only at the bar positions
        setXAxisRenderer(SpecificLabelsAxisRenderer(viewPortHandler, xAxis, getTransformer(axisLeft.axisDependency),
            distribution.indices.map { it.toFloat() }.toFloatArray()))
        xAxis.setValueFormatter(DistributionLabelFormatter(distribution))
        xAxis.textColor = ThemeUtils.resolveThemeAttribute(context, R.attr.dataChartIconColor)

        with(axisRight) {
            setDrawLabels(true)
            setDrawGridLines(false)
            isEnabled = false
        }

        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false

        with(axisLeft) {
            // The value axis starts at zero, so bar heights compare from a common baseline.
            axisMinimum = NO_OFFSET.toFloat()
            calculate()
            granularity = 1f
            // Six evenly spaced labels are forced; a granularity of 1 keeps the interval at least
            // one unit.
            setLabelCount(6, true)
            textColor = ThemeUtils.resolveThemeAttribute(context, R.attr.dataChartIconColor)
            valueFormatter = if (showPercentage) PercentFormatter else WholeNumberFormatter
        }

        val values = ArrayList<BarEntry>(distribution.size)

        // For example, [("3", 4), ("4", 7)] becomes the entries (0, 4) and (1, 7).
        distribution.forEachIndexed { index, value ->
            values.add(BarEntry(index.toFloat(), value.second.toFloat()))
        }

        // The same formatter as the left axis is used, so the numbers above the bars match the
        // axis labels.
        val dataSet = BarDataSet(values).also {
            if (showPercentage) {
                it.valueFormatter = PercentFormatter
            } else {
                it.valueFormatter = WholeNumberFormatter
            }
            it.color = ThemeUtils.resolveThemeAttribute(context, R.attr.dataChartIconColor)
            it.valueTextSize = 10f
            it.valueTextColor = ThemeUtils.resolveThemeAttribute(context, R.attr.chart_value_text_color)
        }

        val data = BarData(dataSet)
        // A width of 0.8 of the one-unit spacing leaves a 0.2 gap between bars; setFitBars widens
        // the x range so the end bars are not clipped.
        data.barWidth = .8f
        setFitBars(true)

        setData(data)

        invalidate()

        // Each entry is spoken as label and value, with "%" added in percentage mode; for example,
        // ("5", 12) reads its value as "12%".
        contentDescription = context.getString(R.string.grades_chart_content_description, TextUtils.join(", ",
            distribution.map {
                context.getString(R.string.grades_chart_entry_content_description, it.first, "${it.second}${if (showPercentage) "%" else ""}")
            }
        ))

        // An empty list still sets empty data, but the view is then hidden.
        if (distribution.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

    companion object {
        private const val NO_OFFSET = 0
    }
}
