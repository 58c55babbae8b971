/*
 * Reads a TimetableEntry once into the strings a row shows. The entry's title wins over the course
 * name, and a missing room number becomes empty.
 */
package items

import app.calendar.getLocalizedText
import timetable.TimetableEntry

/** An activity row of the profile's timetable list; a click adds it to the calendar. */
class TimetableEntryItem(entry: TimetableEntry) {
    val courseName: String = entry.title ?: getLocalizedText(entry.course?.name)
    val classType: String = getLocalizedText(entry.course?.classTypeName)
    val buildingName: String = getLocalizedText(entry.building?.name)
    val roomNumber: String = entry.building?.roomNumber.orEmpty()
    val startTime: String? = entry.startTime
    val endTime: String? = entry.endTime
}
