package app.calendar2

import java.util.Calendar

internal class LoadRangeLambda(
    private val calendarView: MonthGridLoader,
    private val start: Calendar,
    private val end: Calendar
) {
    /**
     * Returns null without loading when properties.t is null, otherwise forwards start and end to
     * it.
     */
    suspend operator fun invoke(): Pair<*, *>? {
        val source = calendarView.properties.t
        return source?.M(start, end)
    }
}
