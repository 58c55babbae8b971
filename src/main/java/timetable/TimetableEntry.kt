/*
 * Defines the flat, Serializable record that the timetable screens display, and the builder that
 * makes it from API activities. EntryBuilder joins each Timetable with lookups passed in by id.
 * The course unit supplies the term, the building supplies a fallback name, coordinates and postal
 * address, and the user list supplies the people. The nested Course, Place and Coordinates types
 * are Serializable too, so a whole entry can be serialized with its parts.
 */
package timetable

import app.calendar.getLocalizedText
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * One activity as the timetable screens, its dialog and the widget show it. Times are
 * "yyyy-MM-dd HH:mm:ss" strings.
 */
data class TimetableEntry(
    val startTime: String? = null,
    val endTime: String? = null,
    val activityType: ActivityType? = null,
    val name: LangDict? = null,
    /** The name in the app's language. */
    val title: String? = null,
    /** The key the entry's colour is picked by (the class type). */
    val colorKey: String? = null,
    val course: Course? = null,
    val lecturers: List<User> = emptyList(),
    /** The people of a meeting. */
    val participants: List<User> = emptyList(),
    val building: Place? = null,
    val address: String? = null,
    val meetingName: LangDict? = null,
    val groupNumber: String? = null,
) : Serializable {

    /**
     * Built by EntryBuilder only when the activity has a course id.
     */
    data class Course(
        val id: String? = null,
        val name: LangDict? = null,
        val classTypeName: LangDict? = null,
        val classTypeId: String? = null,
        val termId: String? = null,
        /** The course unit (a course's classes of one type in a term) the activity's group belongs to. */
        val unitId: String? = null,
    ) : Serializable

    /**
     * Always built by EntryBuilder, even for an activity with no building, in which case every
     * field may be null.
     */
    data class Place(
        val buildingId: String? = null,
        val roomId: String? = null,
        val roomNumber: String? = null,
        val name: LangDict? = null,
        val location: Coordinates? = null,
    ) : Serializable

    /**
     * Made only when both latitude and longitude are present, converted to Float.
     */
    data class Coordinates(val latitude: Float, val longitude: Float) : Serializable

    object EntryBuilder {
        /**
         * Joins each activity with the course units (term ids), buildings (coordinates, address)
         * and people loaded beside the timetable. Meetings list their people as participants,
         * everything else as lecturers.
         */
        fun build(
            activities: List<Timetable>,
            units: Map<String, CourseUnit>,
            buildings: Map<String, Building>,
            users: List<User>,
        ): ArrayList<TimetableEntry> {
            // Users are indexed by id once, so each activity's lookups need no scan of the list;
            // with duplicate ids, the last user wins.
            val usersById = users.associateBy { it.id }
            return activities.mapTo(ArrayList()) { activity ->
                val building = activity.buildingId?.let { buildings[it] }
                // Lecturers come before related users, duplicates are dropped while keeping first
                // order, and ids with no loaded user are skipped: lecturers [1, 2] and related [2,
                // 3], with user 3 not loaded, give people 1, 2.
                val people = (activity.lecturersIds.orEmpty() + activity.relatedUserIds.orEmpty())
                    .distinct().mapNotNull { usersById[it] }
                // Meetings move the same people list to participants and keep the activity's own
                // name as meetingName.
                val isMeeting = activity.type == ActivityType.MEETING
                TimetableEntry(
                    startTime = activity.startTime,
                    endTime = activity.endTime,
                    activityType = activity.type,
                    name = activity.name ?: activity.courseName,
                    title = getLocalizedText(activity.name ?: activity.courseName),
                    colorKey = activity.classtypeId,
                    course = activity.courseId?.let {
                        // Both ids come from the activity, so unitId is kept and termId is null
                        // when units has no entry for that unit.
                        Course(it, activity.courseName, activity.classtypeName, activity.classtypeId,
                            activity.unitId?.let { unit -> units[unit]?.termId }, activity.unitId)
                    },
                    lecturers = if (isMeeting) emptyList() else people,
                    participants = if (isMeeting) people else emptyList(),
                    building = Place(
                        activity.buildingId, activity.roomId, activity.roomNumber,
                        activity.buildingName ?: building?.name,
                        building?.location?.let { l ->
                            if (l.latitude != null && l.longitude != null) {
                                Coordinates(l.latitude!!.toFloat(), l.longitude!!.toFloat())
                            } else null
                        }
                    ),
                    address = building?.postalAddress,
                    meetingName = if (isMeeting) activity.name else null,
                    groupNumber = activity.groupNumber,
                )
            }
        }
    }
}
