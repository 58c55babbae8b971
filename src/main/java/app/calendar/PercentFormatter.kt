/*
 * Chart value formatter that truncates each value to a whole percent, so 42.9 shows as 42%.
 */
package app.calendar

import com.github.mikephil.charting.formatter.ValueFormatter

object PercentFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String =
        "${value.toInt()}%"
}
