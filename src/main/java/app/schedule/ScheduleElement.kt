/*
 * Comparable schedule item with integer start and end and an overlap check.
 */
package app.schedule

interface ScheduleElement : Comparable<ScheduleElement> {
    val startDate: Int
    val endDate: Int
    fun overlaps(start: Int?, end: Int?): Boolean
}
