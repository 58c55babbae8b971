/*
 * Chart value formatter that truncates values toward zero, so 7.8 shows as 7.
 */
package app.calendar

import com.github.mikephil.charting.formatter.ValueFormatter

object WholeNumberFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String =
        value.toInt().toString()
}
