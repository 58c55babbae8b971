/*
 * Groups schedule elements, seeded with one; LayoutGroup reads its dates and element order.
 */
package app.schedule

class OverlapGroup(element: ScheduleElement) {
    val startDate = element.startDate
    var endDate = element.endDate
    val elements = arrayListOf(element)
}
