/*
 * The six filter buttons; showModel takes ANOTHER_WEEK and SINGLE_DAY from the picked week, the
 * rest from the main load.
 */
package timetableview

/** Which days the timetable shows; the last two are picked by the user. */
enum class TimetableFilter {
    TODAY,
    TOMORROW,
    WEEK,
    NEXT_WEEK,
    ANOTHER_WEEK,
    SINGLE_DAY,
}
