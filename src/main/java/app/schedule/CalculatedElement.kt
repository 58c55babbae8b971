/*
 * Pairs a schedule element with the column LayoutGroup gave it, counted from 1.
 */
package app.schedule

data class CalculatedElement(
    val element: ScheduleElement,
    val column: Int
)
