/*
 * Formats a Calendar's time with a pattern through Date.formatDate. The two-argument form passes
 * an empty message.
 */
package app.calendar.support

import app.calendar.formatDate
import java.util.Calendar

object DateFormatter {
    @JvmStatic
    fun formatDate(calendar: Calendar, message: String, pattern: String) = calendar.time.formatDate(pattern)

    @JvmStatic
    fun formatDate(calendar: Calendar, pattern: String) = formatDate(calendar, "", pattern)
}
