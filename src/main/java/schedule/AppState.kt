/*
 * Wraps one widget day's merged entries with a load time, and compares days by their entries
 * alone, so the load time never makes two otherwise identical days differ.
 */
package schedule

import app.timetable.TimetableRepository
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import timetable.TimetableEntry

/**
 * One day of the timetable widget: its entries and when they were loaded (epoch ms). Two days are
 * equal when their entries are.
 */
class AppState(val activities: List<TimetableEntry>, val timestamp: Long) {
    /**
     * Both equals and hashCode look only at activities, which keeps them consistent: reloading the
     * same entries gives an equal state with the same hash.
     */
    override fun equals(other: Any?) = other is AppState && other.activities == activities
    override fun hashCode() = activities.hashCode()

    /**
     * The timestamp is taken when the state is built, not when the data was fetched.
     */
    companion object {
        /** The day of [activities], joined as the timetable screen joins them, loaded now. */
        fun fromActivities(
            activities: List<Timetable>,
            units: Map<String, CourseUnit>,
            buildings: Map<String, Building>,
            users: Map<String, User>,
        ) = AppState(TimetableRepository.mergeToUi(activities, users, buildings, units), System.currentTimeMillis())
    }
}
