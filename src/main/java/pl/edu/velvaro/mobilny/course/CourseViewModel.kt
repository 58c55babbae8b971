/*
 * Builds one course screen's model. loadRemoteModel fetches the course, then its faculty only when
 * the course names one, and the edition and term name only when TERM_ID was given. It turns every
 * LangDict into LocalizedText through toText. The current week's timetable is filled in last by
 * loadTimetable, which can also be called on its own for any other week. That method fetches seven
 * days starting on the Monday of the given week and looks up building coordinates in one extra
 * request. It then sorts the activities into seven weekday slots using dayIndex.
 */
package pl.edu.velvaro.mobilny.course

import android.os.Bundle
import app.calendar.setToStartOfWeek
import data.CourseModel
import data.TimetableEntry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import model.LocalizedText
import model.UserModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.course.models.CourseModuleModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourse
import pl.edu.velvaro.mobilny.usosapi.getCourseEdition
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import pl.edu.velvaro.mobilny.usosapi.getFaculty
import pl.edu.velvaro.mobilny.usosapi.getTerm

/**
 * The course COURSE_ID; with TERM_ID also its edition in that term (coordinators, lecturers, the
 * edition's description) and the term's group timetable for the current week; cached per course
 * and term.
 */
class CourseViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<String, CourseModel, CourseModuleModel>(arguments, CourseModuleModel::class) {
    /**
     * A missing COURSE_ID becomes an empty string rather than an exception, and requests are still
     * made with it.
     */
    private val courseId = arguments.getString("COURSE_ID").orEmpty()
    /**
     * Null means no term: the edition, the term name and the timetable are then all skipped.
     */
    private val termId = arguments.getString("TERM_ID")

    /**
     * Course "ABC" with term "T1" gives "ABC/T1"; without a term the key is "ABC/", so each term
     * of a course is cached apart.
     */
    override val cacheKey = "$courseId/${termId.orEmpty()}"

    val course get() = modelData

    override suspend fun loadRemoteModel(): CourseModel {
        val course = getCourse(courseId, COURSE_FIELDS)
        val faculty = course.facId?.let { getFaculty(it) }
        // Edition and term are fetched only with a term; without one, every value taken from them
        // below ends up null or empty.
        val edition = termId?.let { getCourseEdition(courseId, it) }
        val term = termId?.let { getTerm(it, listOf("name")) }
        // The description comes from the edition and descriptionOverride from the course itself;
        // lecturers are the edition's coordinators and tutors are its lecturers.
        return CourseModel(
            code = course.id,
            name = course.name.toText(),
            unitId = course.facId,
            facultyName = faculty?.name.toText(),
            homepage = course.homepageUrl,
            description = edition?.description.toText(),
            descriptionOverride = course.description.toText(),
            goals = course.learningOutcomes.toText(),
            requirements = course.prerequisites.toText(),
            assessment = course.assessmentCriteria.toText(),
            literature = course.bibliography.toText(),
            term = term?.name.toText(),
            lecturers = edition?.coordinators.orEmpty().map { UserModel.fromUser(it) },
            tutors = edition?.lecturers.orEmpty().map { UserModel.fromUser(it) },
            attributes = course.attributes.orEmpty().map { attribute ->
                CourseModel.Attribute(attribute.name.toText(), attribute.values?.map { LocalizedText(it.pl, it.en) })
            },
            timetable = loadTimetable(Calendar.getInstance()),
        )
    }

    /**
     * The term's classes in the week (Monday to Sunday) holding [day], one list per weekday; none
     * without a term.
     */
    suspend fun loadTimetable(day: Calendar): List<List<TimetableEntry>> {
        // Without a term the result is an empty list, not seven empty days.
        val termId = termId ?: return emptyList()
        // Cloned so that moving to the start of the week leaves the caller's Calendar untouched.
        val monday = (day.clone() as Calendar).apply { setToStartOfWeek(this) }
        val start = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(monday.time)
        // The last argument asks for seven days counted from the Monday in start.
        val activities = getCourseTimetable(courseId, termId, start, 7)
        // Each building is looked up once; with no building ids no location request is made, and
        // the empty map then makes every position null.
        val buildings = activities.mapNotNull { it.buildingId }.distinct()
            .takeIf { it.isNotEmpty() }?.let { getBuildingsLocations(it) }.orEmpty()
        // An activity whose start can't be parsed gets index -1, and any outside the week gets an
        // index past 6; neither is picked up by the 0..6 loop below.
        val byDay = activities.groupBy { dayIndex(it.startTime, monday) }
        // Always seven lists, Monday first, with empty days included; each day's entries are
        // ordered by their startTime text.
        return (0 until 7).map { index ->
            byDay[index].orEmpty().sortedBy { it.startTime }.map { activity ->
                val position = buildings[activity.buildingId]?.location
                // A map point is set only when both latitude and longitude are present.
                TimetableEntry(
                    startTime = activity.startTime,
                    endTime = activity.endTime,
                    title = activity.classTypeName.toText(),
                    group = activity.groupNumber,
                    location = TimetableEntry.Location(
                        activity.buildingName.toText(),
                        activity.roomNumber,
                        position?.latitude?.let { lat -> position.longitude?.let { TimetableEntry.Point(lat.toFloat(), it.toFloat()) } },
                    ),
                    courseUnitId = activity.courseUnitId,
                )
            }
        }
    }

    /**
     * Returns the number of whole days from Monday to the day startTime falls on; an unparseable
     * or null start gives -1.
     */
    private fun dayIndex(startTime: String?, monday: Calendar): Int {
        val date = startTime?.let { runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(it) }.getOrNull() }
            ?: return -1
        // Monday is formatted and parsed back so that, like date, it is midnight in the default
        // time zone, whatever time of day the Calendar held.
        val first = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).run { parse(format(monday.time))!! }
        // The added hour absorbs a daylight-saving shift: a Wednesday 47 hours after Monday
        // midnight gives (47+1)/24 = 2, where 47/24 alone would truncate to 1.
        return ((date.time - first.time + HOUR) / DAY).toInt()
    }

    /**
     * A null LangDict gives null text instead of an empty LocalizedText.
     */
    private fun LangDict?.toText() = this?.let { LocalizedText(it.pl, it.en) }

    companion object {
        /**
         * One hour in milliseconds, the unit of Date.time.
         */
        private const val HOUR = 3_600_000L
        private const val DAY = 24 * HOUR
        /**
         * Only these fields are requested; attributes2 supplies the attributes mapped in
         * loadRemoteModel.
         */
        private val COURSE_FIELDS = listOf(
            "id", "name", "fac_id", "homepage_url", "description", "learning_outcomes",
            "assessment_criteria", "bibliography", "prerequisites", "attributes2"
        )
    }
}
