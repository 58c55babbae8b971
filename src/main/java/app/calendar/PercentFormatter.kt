package app.calendar

import app.format.FloatFormatter

/**
 * The value is already a percentage and is truncated, so 45.7 shows as "45%".
 */
object PercentFormatter : FloatFormatter() {
    override fun format(value: Float): String =
        "${value.toInt()}%"
}
