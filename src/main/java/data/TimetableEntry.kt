/*
 * Stores one class of a timetable with its times kept as strings, and exposes its group as
 * CourseActivity.groupNumber.
 */
package data

import courses.CourseActivity
import java.io.Serializable
import model.LocalizedText

/**
 * One class of a course's group timetable: its times ("yyyy-MM-dd HH:mm:ss"), class type
 * ([title]), group and place.
 */
class TimetableEntry(
    val startTime: String?,
    val endTime: String?,
    val title: LocalizedText?,
    val group: String?,
    val location: Location?,
    override val courseUnitId: String?,
) : CourseActivity, Serializable {
    /**
     * Mirrors group, so the two always agree.
     */
    override val groupNumber: String? get() = group

    /** A room: the building's name and position, and the room's number. */
    class Location(val name: LocalizedText?, val roomNumber: String?, val location: Point?) : Serializable

    /**
     * Coordinates held as Float latitude and longitude.
     */
    class Point(val latitude: Float, val longitude: Float) : Serializable
}
