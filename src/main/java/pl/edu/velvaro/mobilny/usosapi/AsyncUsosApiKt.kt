package pl.edu.velvaro.mobilny.usosapi

import app.ui.LanguageSettings
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import state.AppState
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async as coroutineAsync
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocument
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroupCreateResponse
import pl.edu.velvaro.mobilny.entities.surveys.SurveyUserAnswer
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
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.exams.Exam
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.entities.tt.ClassgroupDate

/**
 * Creates coroutine out of given lambda and runs it asynchronously in IO dispatcher.
 */
public fun <T> CoroutineScope.async(
        block: suspend CoroutineScope.() -> T): Deferred<T> {
    // This shadows kotlinx.coroutines.async for callers in this package. The block always runs on
    // Dispatchers.IO, whatever dispatcher the receiving scope uses, so blocking API calls stay off
    // the caller's thread.
    return coroutineAsync(Dispatchers.IO, block = block)
}

// Runs the API call; any failure is passed to handleApiException, which never returns.
internal suspend fun <T> asyncApiCall(method: KFunction<T>,
        params: Map<String, String>, ignoreErrors: Boolean = false, logRequest: Boolean = false): T {
    // Errors are not ignored and requests are not logged unless the caller asks for it. The
    // try/catch needs no trailing return because the catch branch never completes normally.
    try {
        return runApiCall(method, params, logRequest)
    } catch (e: Exception) {
        handleApiException(e, ignoreErrors)
    }
}

/**
 * The list mode goes to the API as its apiValue, not its enum name.
 */
public suspend fun changeAttendanceListMode(listId: String, mode: AttendanceListMode): Any {
    return asyncApiCall(UsosApiService::changeAttendanceListMode, mapOf("list_id" to listId,
            "mode" to mode.apiValue))
}

/**
 * The when is exhaustive over TestNodeType, so adding a node type fails to compile until it gets
 * its own branch here. Only visibility is changed; names and descriptions are left out of the
 * request.
 */
public suspend fun changeNodeVisibility(nodeId: String, nodeType: TestNodeType, isVisible: Boolean): Any {
    return when (nodeType) {
        TestNodeType.FOLDER -> changeTestFolderNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.GRADE -> changeTestGradeNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.ROOT -> changeTestRootNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.TASK -> changeTestTaskNodeProperties(nodeId, visibleForStudents = isVisible)
    }
}

public suspend fun changeTestFolderNodeProperties(nodeId: String, namePl: String? = null,
        nameEn: String? = null, visibleForStudents: Boolean? = null,
        descriptionPl: String? = null, descriptionEn: String? = null): String {
    // Only the arguments that were actually given are sent. A null name, description or visibility
    // drops out of the map, and a Boolean is sent as "true" or "false". For example, passing only
    // visibleForStudents = false sends node_id and visible_for_students=false.
    return asyncApiCall(UsosApiService::changeTestFolderNodeProperties, listOf(
            "node_id" to nodeId,
            "name_pl" to namePl,
            "name_en" to nameEn,
            "visible_for_students" to visibleForStudents?.toString(),
            "description_pl" to descriptionPl,
            "description_en" to descriptionEn
    ).filter { it.second != null }.associate { it.first to it.second!! })
}

public suspend fun changeTestGradeNodeProperties(nodeId: String, namePl: String? = null,
        nameEn: String? = null, visibleForStudents: Boolean? = null): String {
    return asyncApiCall(UsosApiService::changeTestGradeNodeProperties, listOf(
            "node_id" to nodeId,
            "name_pl" to namePl,
            "name_en" to nameEn,
            "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.associate { it.first to it.second!! })
}

public suspend fun changeTestRootNodeProperties(nodeId: String, namePl: String? = null,
        nameEn: String? = null, visibleForStudents: Boolean? = null,
        descriptionPl: String? = null, descriptionEn: String? = null): String {
    return asyncApiCall(UsosApiService::changeTestRootNodeProperties, listOf(
            "node_id" to nodeId,
            "name_pl" to namePl,
            "name_en" to nameEn,
            "visible_for_students" to visibleForStudents?.toString(),
            "description_pl" to descriptionPl,
            "description_en" to descriptionEn
    ).filter { it.second != null }.associate { it.first to it.second!! })
}

public suspend fun changeTestTaskNodeProperties(nodeId: String, namePl: String? = null,
        nameEn: String? = null, visibleForStudents: Boolean? = null): String {
    return asyncApiCall(UsosApiService::changeTestTaskNodeProperties, listOf(
            "node_id" to nodeId,
            "name_pl" to namePl,
            "name_en" to nameEn,
            "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.associate { it.first to it.second!! })
}

public suspend fun chooseInstallmentPlan(paymentId: String, planId: String): String {
    // Both ids are required and sent unchanged.
    return asyncApiCall(UsosApiService::chooseInstallmentPlan, mapOf(
            "payment_id" to paymentId,
            "plan_id" to planId
    ))
}

public suspend fun createAttendanceList(courseUnitId: String, groupNumber: String,
        date: String, mode: AttendanceListMode): Map<String, String> {
    // The date is passed through as given, with no formatting or checking.
    return asyncApiCall(UsosApiService::createAttendanceList, mapOf(
            "course_unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "date" to date,
            "mode" to mode.apiValue
    ))
}

public suspend fun createAttendanceListFromTimetable(courseUnitId: String,
        groupNumber: String, mode: AttendanceListMode): Any {
    // The mode is sent as default_mode here, while the other attendance calls send it as mode.
    return asyncApiCall(UsosApiService::createAttendanceListFromTt, mapOf(
            "course_unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "default_mode" to mode.apiValue
    ))
}

public suspend fun createCustomGroup(
        name: String,
        primaryGroupIds: List<String> = emptyList(),
        customGroupIds: List<String> = emptyList(),
        userIds: List<String> = emptyList(),
        emails: List<String> = emptyList()
): CustomGroupCreateResponse {
    // Each id list is joined with "|", so ["12", "34"] becomes "12|34". An empty list is still
    // sent, as an empty string, rather than being left out. strict is always sent as "false".
    return asyncApiCall(UsosApiService::createCustomGroup, mapOf(
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false"
    ))
}

public suspend fun deleteAttendanceList(listId: String): Any {
    // Only the list id is sent.
    return asyncApiCall(UsosApiService::deleteAttendanceList, mapOf("list_id" to listId))
}

public suspend fun fillSurvey(surveyId: String, comment: String,
                              answers: Map<String, SurveyUserAnswer>): String {
    // Answers are serialized to a single JSON string under "answers", and filterNotNullValues then
    // turns the map into request parameters.
    return asyncApiCall(UsosApiService::fillSurvey, mutableMapOf(
            "survey_id" to surveyId,
            "answers" to AppState.jsonSerializer().toJson(answers),
            "comment" to comment
    ).filterNotNullValues())
}

public suspend fun getAdministrativeDocuments(): List<AdministrativeDocument> {
    return asyncApiCall(UsosApiService::getAdministrativeDocuments, emptyMap(),
            with(AdministrativeDocument.Selector) {
                id.plus(publishedDate).plus(deliveryDate).plus(status).plus(name)
                        .plus(allowedActions).plus(blobboxId).plus(type).plus(typeName)
            })
}

internal fun getApplicationLang(): String {
    return LanguageSettings.getLanguageCode()
}

/**
 * Student ids are sent pipe-joined; when studentIds is null the key is dropped by
 * filterNotNullValues, so it is not sent as a null value.
 */
suspend fun getAttendance(listId: String,
                          studentIds: List<String>? = null,
                          fields: CompiledSelector<Attendance> = Attendance.Selector.student("id", "first_name", "last_name", "sex")
                                  .plus(Attendance.Selector.attendanceMode)
                                  .plus(Attendance.Selector.comment)
): List<Attendance> = asyncApiCall(UsosApiService::getAttendance, mapOf(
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
    return asyncApiCall(UsosApiService::getUser, map)
}

suspend fun getBuilding(
        buildingId: String,
        langpref: String = getApplicationLang(),
        fields: List<String> = listOf("id")
): Building = asyncApiCall(UsosApiService::getBuilding, mapOf(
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
): Map<String, Building> = asyncApiCall(UsosApiService::getBuildings, mapOf(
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
    return asyncApiCall(UsosApiService::getBuildingsIndex, map)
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
        .map { mapOf("faculty_id" to facultyId, "start_date" to it.first, "end_date" to it.second).filterNotNullValues() }
        .map { coroutineScope { async { fetchCalendarEntries(it) as List<CalendarEntry> } } }
        .awaitAll()
        .flatten()
        .distinct()

suspend fun getCasesCategories(lang: String): List<CaseCategoryEmail> = asyncApiCall(UsosApiService::getCasesCategories, mapOf(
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
internal val Throwable.causeList get() = mutableListOf<Throwable>().apply {
    var tmp: Throwable = this@causeList
    while (tmp.cause != null) {
        tmp = tmp.cause!!
        add(tmp)
    }
}

suspend fun getClasstypesIndex(): Map<String, Classtype> = asyncApiCall(UsosApiService::getClasstypesIndex, emptyMap())

suspend fun getCourse(
        courseId: String,
        fields: List<String>
): Course = asyncApiCall(UsosApiService::getCourse, mapOf(
        "course_id" to courseId,
        "fields" to fields.joinToString("|")
))

suspend fun getCourseEdition(
        courseId: String,
        termId: String
): CourseEdition = asyncApiCall(UsosApiService::getCourseEdition, mapOf(
        "course_id" to courseId,
        "term_id" to termId,
        "fields" to "coordinators|lecturers|description"
))

suspend fun getCourseRegistrationRounds(
        registrationID: String
): List<RegistrationRound> = asyncApiCall(UsosApiService::getCourseRegistrationRounds, mapOf(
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
    return asyncApiCall(UsosApiService::getCourseTimetable, map)
}

/**
 * Despite the singular name this takes many unit ids pipe-joined and returns a map; id, term_id
 * and classtype_id always lead the field list.
 */
suspend fun getCourseUnit(
        unitIds: Iterable<String>,
        extraFields: List<String> = emptyList()
): Map<String, CourseUnit> = asyncApiCall(UsosApiService::getCourseUnits, mapOf(
        "unit_ids" to TextUtils.join("|", unitIds),
        "fields" to (listOf("id", "term_id", "classtype_id") + extraFields).joinToString("|")
))

suspend fun getCoursesCart(): List<CourseRegistrationDetails> {
    // Nested fields use the brackets-and-pipes selector syntax, so each entry may itself contain
    // "|". The outer join then produces one flat selector string.
    val fields = listOf("course", "term[id]", "user_registration_status", "links[programme[id|name]|stage[id|name]]",
                        "choice_number", "registration_status", "is_registration_valid",
                        "active_registration_round_id", "registrations_count", "limits")
    val params = mapOf("fields" to fields.joinToString("|"))
    return asyncApiCall(UsosApiService::getCoursesCart, params)
}

suspend fun getCustomGroup(customGroupId: String): CustomGroup {
    val params = mapOf("custom_group_id" to customGroupId)

    // Builds the field selector from the entity's own selector DSL. Nested groups request only
    // their id and name, and users request only id and names.
    val requiredFields = with(CustomGroup.Selector) {
        id +
        name +
        customGroups { id + name } +
        primaryGroups { id + name } +
        users("id", "first_name", "last_name") +
        emails
    }

    return asyncApiCall(UsosApiService::getCustomGroup, params, requiredFields)
}

suspend fun getCustomUserGroups(): List<CustomGroup> {
    val params = emptyMap<String, String>()
    val requiredFields = with(CustomGroup.Selector) {
        id +
        name
    }

    return asyncApiCall(UsosApiService::getCustomUserGroups, params, requiredFields)
}

suspend fun getDiplomaExamReport(
        reportId: String,
        fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")
): DiplomaExamReport {
    return asyncApiCall(UsosApiService::getDiplomaExamReport, params = mapOf("report_id" to reportId,
                                                            "fields" to TextUtils.join("|", fields)))
}

suspend fun getExam(id: String, fields: List<String>): ExamReport {
    val params = hashMapOf(
            "id" to id,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getExam, params)
}

suspend fun getExamineeExams(userId: String, fields: List<String>? = null): List<ExamReport> {
    val params = hashMapOf("user_id" to userId)
    // The "fields" parameter is added only when a list is given. With null, the request carries
    // only "user_id".
    return fields?.let {
        params["fields"] = TextUtils.join("|", fields)
        asyncApiCall(UsosApiService::getExamineeExams, params)
    } ?:
    asyncApiCall(UsosApiService::getExamineeExams, params)
}

suspend fun getExamineeTestsList(
        userId: String,
        fields: List<String> = listOf("course_edition[course|term]", "is_limited_to_groups",
                                      "class_groups[number|course_unit_id]", "root[id|name|description]")
): List<CourseTest> {
    val params = mapOf("student_id" to userId,
                       "fields" to TextUtils.join("|", fields))
    return asyncApiCall(UsosApiService::getExamineeTestsList, params)
}

suspend fun getExamrep(id: String, fields: List<String>): ExamReport {
    val params = hashMapOf(
            "examrep_id" to id,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getExamrep, params)
}

/**
 * Runs one request per date range concurrently and merges the results. An exam that falls in
 * overlapping ranges comes back more than once, so distinct() drops the repeats by equality. An
 * empty list of ranges gives an empty result with no request sent.
 */
suspend fun getExamsRegistrations(dateRanges: List<Pair<String, String>>): List<Exam> {
    return dateRanges.map { (startDate, endDate) ->
        mapOf(
                "user_related" to "true",
                "start_date" to startDate,
                "end_date" to endDate,
                "fields" to "id|name|term|course|registration_start|registration_end|description"
        )
    }.map { params ->
        coroutineScope { async { asyncApiCall(UsosApiService::getExamRegistrations, params) } }
    }.awaitAll().flatten()
        .distinct()
}

suspend fun getFaculties(facultiesIds: List<String> = emptyList(),
                         fields: List<String> = emptyList<String>())
        : Map<String, pl.edu.velvaro.mobilny.entities.fac.Unit> {
    // Returns early so an empty id list never sends a request with an empty "fac_ids" parameter.
    if (facultiesIds.isEmpty()) {
        return emptyMap()
    }

    // With the default empty fields list, "fields" is sent as an empty string, not left out.
    val params = hashMapOf("fac_ids" to TextUtils.join("|", facultiesIds),
                      "fields" to TextUtils.join("|", fields))
    return asyncApiCall(UsosApiService::getFaculties, params)
}

suspend fun getFaculty(facultyId: String, additionalFields: List<String> = emptyList())
        : pl.edu.velvaro.mobilny.entities.fac.Unit {
    val params = hashMapOf("fac_id" to facultyId)
    // "name" and "id" are always requested. Extra fields are appended after them, so ["address"]
    // gives "name|id|address".
    val fields = TextUtils.join("|", listOf("name", "id").plus(additionalFields))
    params.put("fields", fields)
    return asyncApiCall(UsosApiService::getFaculty, params)
}

suspend fun getGrade(examId: String,
                     examSessionNumber: String,
                     fields: String = "value_symbol|course_edition[course_id|course_name]"): Grade {
    val params = hashMapOf(
            "exam_id" to examId,
            "exam_session_number" to examSessionNumber,
            "fields" to fields
    )
    return asyncApiCall(UsosApiService::getGrade, params)
}

suspend fun getGradeType(type_id: String, fields: List<String> = listOf("id", "name", "values")): GradeType {
    val params = mapOf("grade_type_id" to type_id,
                      "fields" to TextUtils.join("|", fields))
    return asyncApiCall(UsosApiService::getGradeType, params)
}

suspend fun getGraderExams(fields: List<String>? = null,
                           onlyWritable: Boolean = false,
                           activeTermsOnly: Boolean = false): List<ExamReport> {
    val params = hashMapOf<String, String>()
    // As with the examinee exams, "fields" is sent only when given, while both flags are always
    // sent as "true" or "false".
    fields?.let {
        params["fields"] = TextUtils.join("|", fields)
    }
    params["only_writable"] = onlyWritable.toString()
    params["active_terms_only"] = activeTermsOnly.toString()
    return asyncApiCall(UsosApiService::getGraderExams, params)
}

suspend fun getGrades(terms: Iterable<String>, fields: List<String>)
        : Map<String, Map<String, List<ExamReport>>> {
    val params = hashMapOf("fields" to TextUtils.join("|", fields))
    // Term ids are joined with "|" like field lists. For example, ["2020Z", "2020L"] becomes
    // "2020Z|2020L". The result is a nested map keyed first by term id.
    params["term_ids"] = TextUtils.join("|", terms)
    return asyncApiCall(UsosApiService::getGrades, params)
}

suspend fun getGroup(courseUnitId: String, groupNumber: String, fields: List<String>): Group {
    val params = hashMapOf(
            "course_unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getGroup, params)
}

suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<ClassgroupDate> {
    val params = hashMapOf(
            "unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "fields" to "start_time|end_time|building_name|building_id|room_number")
    return asyncApiCall(UsosApiService::getGroupMeetingDates, params)
}

suspend fun getLatestGrade(): List<Grade> {
    // No request parameters are sent apart from the fixed field selector.
    val params = hashMapOf("fields" to "value_symbol|exam_report[id|course]|date_modified")
    return asyncApiCall(UsosApiService::getLatestGrades, params)
}
