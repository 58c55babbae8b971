/*
 * Orders attendance lists by ascending date using compareValues, for sorting.
 */
package app.attendance.ui

import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceListDateComparator : Comparator<AttendanceList> {
    override fun compare(a: AttendanceList, b: AttendanceList) = compareValues(a.date, b.date)
}
