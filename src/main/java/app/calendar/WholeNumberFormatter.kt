package app.calendar

import app.format.FloatFormatter

/**
 * toInt truncates toward zero, so 2.9 shows as "2" and -2.9 as "-2".
 */
object WholeNumberFormatter : FloatFormatter() {
    override fun format(value: Float): String =
        value.toInt().toString()
}
