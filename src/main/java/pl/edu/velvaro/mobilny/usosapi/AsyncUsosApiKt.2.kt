package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.entities.users.User
import utils.filterNotNullValues

/**
 * Student ids are sent pipe-joined; when studentIds is null the key is dropped by
 * filterNotNullValues, so it is not sent as a null value.
 */
suspend fun getAttendance(listId: String,
                          studentIds: List<String>? = null,
                          fields: CompiledSelector<Attendance> = Attendance.Selector.student("id", "first_name", "last_name", "sex")
                                  .plus(Attendance.Selector.attendanceMode)
                                  .plus(Attendance.Selector.comment)
): List<Attendance> = asyncApiCall(GetAttendanceRef.instance, mapOf(
        "list_id" to listId,
        "student_ids" to studentIds?.joinToString("|")
).filterNotNullValues(), fields)

suspend fun getBasicUserData(
        additionalFields: List<String> = emptyList(),
        photoSize: String = "[100x100]",
        userId: String? = null
): User {
    // photoSize is appended directly to the field name, so the default yields
    // "photo_urls[100x100]"; additionalFields come after the fixed fields and duplicates are not
    // removed.
    val fields = listOf(
            "id", "first_name", "last_name", "titles", "sex", "email",
            "photo_urls$photoSize", "staff_status", "student_status",
            "employment_positions", "employment_functions") + additionalFields
    val map = HashMap<String, String>()
    map["fields"] = TextUtils.join("|", fields)
    // Without user_id the request carries only fields, so the user is chosen by the service.
    if (userId != null) {
        map["user_id"] = userId
    }
    return asyncApiCall(GetUserRef.instance, map)
}

suspend fun getBuilding(
        buildingId: String,
        langpref: String = getApplicationLang(),
        fields: List<String> = listOf("id")
): Building = asyncApiCall(GetBuildingRef.instance, mapOf(
        "building_id" to buildingId,
        "langpref" to langpref,
        "fields" to TextUtils.join("|", fields)
))


/**
 * "id" is always appended to the requested fields, so the result can be keyed by building id even
 * when additionalFields is empty.
 */
suspend fun getBuildings(buildingsIds: Iterable<String>,
                         langpref: String = getApplicationLang(),
                         additionalFields: List<String> = emptyList()
): Map<String, Building> = asyncApiCall(GetBuildingsRef.instance, mapOf(
        "building_ids" to TextUtils.join("|", buildingsIds),
        "fields" to TextUtils.join("|", additionalFields + listOf("id")),
        "langpref" to langpref
))

suspend fun getBuildingsIndex(faculties: List<String?>? = null,
                              additionalFields: List<String> = emptyList()
): List<Building> {
    val map = HashMap<String, String>()
    map["fields"] = TextUtils.join("|", listOf("id", "name", "location", "marker_style") + additionalFields)
    // Null faculty entries are dropped before joining; a null list omits fac_ids entirely, while
    // an empty or all-null list sends an empty string.
    if (faculties != null) {
        map["fac_ids"] = TextUtils.join("|", faculties.filterNotNull())
    }
    return asyncApiCall(BuildingsIndexRef.instance, map)
}


/**
 * Same call as getBuildings with "location" added to the fields, e.g. ["name"] becomes
 * "name|location|id".
 */
suspend fun getBuildingsLocations(buildingsIds: Iterable<String>,
                                  langpref: String = getApplicationLang(),
                                  additionalFields: List<String> = emptyList()
): Map<String, Building> = getBuildings(buildingsIds, langpref, additionalFields + listOf("location"))


/**
 * Each date range becomes its own lookup with the same faculty_id; results are concatenated in
 * range order and distinct() drops entries returned by more than one overlapping range. Empty
 * dateRanges yields an empty list without any call.
 */
suspend fun getCalendarEntries(facultyId: String?,
                               dateRanges: List<Pair<String, String>>
): List<CalendarEntry> = dateRanges
        .map { mapOf("faculty_id" to facultyId, "start_date" to it.first, "end_date" to it.second) }
        .map { coroutineScope { async { calendarEntryLookup(it) } } }
        .awaitAll()
        .flatten()
        .distinct()

suspend fun getCasesCategories(lang: String): List<CaseCategoryEmail> = asyncApiCall(CasesCategoriesRef.instance, mapOf(
        "lang" to lang
), CaseCategoryEmail.Selector.id
        .plus(CaseCategoryEmail.Selector.email)
        .plus(CaseCategoryEmail.Selector.emailDescription)
        .plus(CaseCategoryEmail.Selector.isActive)
        .plus(CaseCategoryEmail.Selector.faculty("id"))
        .plus(CaseCategoryEmail.Selector.caseCategory.let {
            // The nested caseCategory selector is compiled with its own subset of fields, id, name
            // and description, before joining the outer selector.
            it.compile(it.selectable.id.plus(it.selectable.name).plus(it.selectable.description))
        }))


/**
 * Collects every nested cause, outermost first, excluding the receiver itself; a throwable with no
 * cause gives an empty list.
 */
private fun Throwable.getCauseList() = mutableListOf<Throwable>().apply {
    var tmp: Throwable = this@getCauseList
    while (tmp.cause != null) {
        tmp = tmp.cause!!
        add(tmp)
    }
}

suspend fun getClasstypesIndex(): Map<String, Classtype> = asyncApiCall(ClasstypesIndexRef.instance, emptyMap())

suspend fun getCourse(
        courseId: String,
        fields: List<String>
): Course = asyncApiCall(CourseRef.instance, mapOf(
        "course_id" to courseId,
        "fields" to fields.joinToString("|")
))

suspend fun getCourseEdition(
        courseId: String,
        termId: String
): CourseEdition = asyncApiCall(CourseEditionRef.instance, mapOf(
        "course_id" to courseId,
        "term_id" to termId,
        "fields" to "coordinators|lecturers"
))

suspend fun getCourseRegistrationRounds(
        registrationID: String
): List<RegistrationRound> = asyncApiCall(CourseRegistrationRoundsRef.instance, mapOf(
        "registration_id" to registrationID,
        "fields" to "end_date|registration_mode|start_date|name|id|status|selection_limit"

))

suspend fun getCourseTimetable(
        courseId: String,
        termId: String,
        startDate: String? = null,
        days: Int = 7
): List<TimetableCourseEdition> {
    val map = HashMap<String, String>()
    map["course_id"] = courseId
    map["term_id"] = termId
    // start is omitted when startDate is null; days is always sent, 7 by default.
    if (startDate != null) {
        map["start"] = startDate
    }
    map["days"] = days.toString()
    map["fields"] = listOf(
            "start_time",
            "end_time",
            "building_name",
            "room_number",
            "building_id",
            "classtype_name",
            "group_number",
            "classtype_id",
            "unit_id"
    ).joinToString("|")
    return asyncApiCall(CourseTimetableRef.instance, map)
}

/**
 * Despite the singular name this takes many unit ids pipe-joined and returns a map; id, term_id
 * and classtype_id always lead the field list.
 */
suspend fun getCourseUnit(
        unitIds: Iterable<String>,
        extraFields: List<String> = emptyList()
): Map<String, CourseUnit> = asyncApiCall(CourseUnitRef.instance, mapOf(
        "unit_ids" to TextUtils.join("|", unitIds),
        "fields" to (listOf("id", "term_id", "classtype_id") + extraFields).joinToString("|")
))
