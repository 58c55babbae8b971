// Stand-in for a part of the calendar view library com.github.evdevel.colorfulcalendar, which no Maven
// registry serves (the code names it app.util): written from the app's calls.
package app.util

import java.util.Calendar

object CalendarUtils {
    private const val DAY_MS = 24L * 60 * 60 * 1000

    /** Sets the time of day to midnight. */
    fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /** The number of the calendar's day counted from 1 January 1970 in its own time zone: equal for any two times of one day. */
    fun daysSinceEpoch(calendar: Calendar): Long = Math.floorDiv(
        calendar.timeInMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET), DAY_MS
    )
}
