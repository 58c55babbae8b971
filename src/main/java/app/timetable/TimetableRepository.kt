/*
 * Prepares timetable data for the UI. mergeToUi passes the activities, course units and buildings
 * straight to TimetableEntry.EntryBuilder.build. It gives the users as a list of the map's values,
 * so their id keys are not passed on.
 */
package app.timetable

import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import timetable.TimetableEntry

object TimetableRepository {
    /** TimetableEntry.EntryBuilder.build, with the people given by id. */
    fun mergeToUi(
        activities: List<Timetable>,
        users: Map<String, User>,
        buildings: Map<String, Building>,
        units: Map<String, CourseUnit>,
    ): ArrayList<TimetableEntry> =
        TimetableEntry.EntryBuilder.build(activities, units, buildings, users.values.toList())
}
