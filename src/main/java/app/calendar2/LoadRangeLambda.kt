package app.calendar2

import java.util.Calendar

internal class LoadRangeLambda(
    private val calendarView: CalendarPagerAdapter,
    private val start: Calendar,
    private val end: Calendar
) {
    /**
     * Returns null without loading when there is no event load handler, otherwise forwards start and end to
     * it.
     */
    suspend operator fun invoke(): Pair<*, *>? {
        val source = calendarView.properties.eventLoadHandler
        return source?.loadEvents(start, end)
    }
}
