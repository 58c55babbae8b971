/*
 * Draws a bar chart of how many people fell into each point range. buildDistribution turns
 * per-score counts into about eight consecutive ranges between the minimum and maximum points and
 * labels each one. It then passes the label/count list to setChart. setChart styles the chart and
 * adds one bar per range, with the range label as the x-axis text. It also sets an accessibility
 * description listing every range, and hides the view when the list is empty.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import app.calendar.WholeNumberFormatter
import app.calendar.resolveThemeAttribute
import app.examreport.SpecificLabelsAxisRenderer
import java.math.BigDecimal
import kotlin.math.round
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import pl.edu.velvaro.mobilny.R

class PointChartView(context: Context, attrs: AttributeSet?) : BarChart(context, attrs, 0) {
	fun setChart(distribution: List<Pair<String, Int>>) {
		setDrawBarShadow(false)
		description = Description().apply { text = "" }
		legend.isEnabled = false

		setDrawValueAboveBar(true)
		setExtraOffsets(4f, 16f, 0f, 16f)
		setPinchZoom(false)
		setScaleEnabled(false)
		isDoubleTapToZoomEnabled = false

		val labelColor = context.resolveThemeAttribute(R.attr.colorTextOnCard)

		xAxis.apply {
			setDrawGridLines(false)
			gridColor = labelColor
			position = XAxis.XAxisPosition.BOTTOM
			isEnabled = true
			setDrawAxisLine(false)
			labelRotationAngle = 45f
			textColor = context.resolveThemeAttribute(R.attr.dataChartIconColor)
			calculate()
		}
		// The renderer receives each bar index as a float, one per entry in distribution.
		setXAxisRenderer(SpecificLabelsAxisRenderer(
			viewPortHandler,
			xAxis,
			getTransformer(axisLeft.axisDependency),
			distribution.indices.toList().map { it.toFloat() }.toFloatArray()
		))
		// Axis values are bar indices, so the formatter turns index i back into the label of
		// distribution[i].
		xAxis.valueFormatter = RangeLabelFormatter(distribution)

		axisLeft.apply {
			axisMinimum = 0f
			setDrawZeroLine(true)
			textColor = context.resolveThemeAttribute(R.attr.dataChartIconColor)
			calculate()
			granularity = 1f
			setLabelCount(6, true)
		}

		axisRight.apply {
			setDrawAxisLine(true)
			setDrawGridLines(false)
			isEnabled = false
		}

		setHighlightPerTapEnabled(false)
		setHighlightFullBarEnabled(false)
		setHighlightPerDragEnabled(false)

		// Bar i sits at x = i with a height equal to the count of range i, matching the indices
		// given to the axis renderer and the label formatter.
		val dataSet = BarDataSet(distribution.indices.map {
			BarEntry(it.toFloat(), distribution[it].second.toFloat())
		}).apply {
			valueFormatter = WholeNumberFormatter
			color = context.resolveThemeAttribute(R.attr.dataChartIconColor)

			valueTextSize = 10f
			valueTextColor = context.resolveThemeAttribute(R.attr.colorOnPrimaryButton)
		}
		val barData = BarData(dataSet).apply {
			barWidth = 0.8f
		}

		setFitBars(true)
		data = barData
		invalidate()

		contentDescription = context.getString(
			R.string.dane_test_opis_wykres,
			distribution.joinToString(", ") {
				context.getString(R.string.punkty_osoby, it.first, it.second.toString())
			}
		)

		// With no ranges the view takes no space in the layout.
		if (distribution.isEmpty()) {
			visibility = GONE
		} else {
			visibility = VISIBLE
		}
	}

	/**
	 * Expects items as (point value as text, count) pairs sorted by ascending value, since the
	 * current range only ever moves forward.
	 */
	fun buildDistribution(
		items: List<Pair<String, Int>>,
		minPoints: BigDecimal,
		maxPoints: BigDecimal
	) {
		val min = minPoints.toFloat()
		val max = maxPoints.toFloat()
		// The span is split into eight steps; for min 0 and max 20 the raw step is 2.5.
		val rawStep = (max - min) / 8
		// Rounding precision: 10 for larger steps, otherwise grown tenfold (at most three times) until the step reaches 1
		val mult = if (rawStep >= 0.1f) {
			10f
		} else {
			var precision = 1
			var attempts = 3
			while (attempts > 0 && precision * rawStep < 1f) {
				precision *= 10
				attempts--
			}
			precision.toFloat()
		}
		// The step is rounded to the chosen precision and is never smaller than one unit of it.
		// For 0 to 20 with mult 10 it stays 2.5; when max equals min the precision grows to 1000
		// and the step becomes 0.001.
		val step = Math.max(
			(round((max - min) / 8 * mult) / mult),
			1 / mult
		)
		val newPoints = mutableListOf<Pair<String, Int>>()
		var x = 0
		var left = min
		for (pair in items) {
			pair.first.let {
				val point = it.toFloatOrNull()
				// Values that are not numbers or fall outside [min, max] are skipped.
				if (point != null && !(point < min) && !(point > max)) {
					var right = round((left + step) * mult) / mult
					// Closes every range whose upper bound the value has reached, emitting ranges
					// with count 0 along the way. The range ending at max is never closed here, so
					// a value equal to max lands in the last range.
					while (point >= right && right < max) {
						newPoints += "[$left; $right)" to x
						left = right
						right = round((left + step) * mult) / mult
						x = 0
					}
					x += pair.second
				}
			}
		}
		// Emits the ranges left after the last value so the chart always covers the full span. For
		// 0 to 20 the labels run from [0.0; 2.5) to [15.0; 17.5), and the last one, closed on the
		// right at line below, is [17.5; 20.0], giving eight bars.
		var right = round((left + step) * mult) / mult
		while (right < max) {
			newPoints += "[$left; $right)" to x
			left = right
			right = round((left + step) * mult) / mult
			x = 0
		}
		newPoints += "[$left; $max]" to x
		setChart(newPoints)
	}

	class RangeLabelFormatter(private val distribution: List<Pair<String, Int>>) : ValueFormatter() {
		override fun getFormattedValue(value: Float): String = distribution[value.toInt()].first
	}
}
