package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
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

suspend fun getCoursesCart(): List<CourseRegistrationDetails> {
    // Nested fields use the brackets-and-pipes selector syntax, so each entry may itself contain
    // "|". The outer join then produces one flat selector string.
    val fields = listOf("course", "term[id]", "user_registration_status", "links[programme[id|name]|stage[id|name]]",
                        "choice_number", "registration_status", "is_registration_valid",
                        "active_registration_round_id", "registrations_count", "limits")
    val params = mapOf("fields" to fields.joinToString("|"))
    return asyncApiCall(CoursesCartRequest, params)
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

    return asyncApiCall(CustomGroupRequest, params, requiredFields)
}

suspend fun getCustomUserGroups(): List<CustomGroup> {
    val params = emptyMap<String, String>()
    val requiredFields = with(CustomGroup.Selector) {
        id +
        name
    }

    return asyncApiCall(CustomUserGroupsRequest, params, requiredFields)
}

suspend fun getDiplomaExamReport(
        reportId: String,
        fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")
): DiplomaExamReport {
    return asyncApiCall(DiplomaExamReportRequest, params = mapOf("report_id" to reportId,
                                                            "fields" to TextUtils.join("|", fields)))
}

suspend fun getExam(id: String, fields: List<String>): ExamReport {
    val params = hashMapOf(
            "id" to id,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(ExamRequest, params)
}

suspend fun getExamineeExams(userId: String, fields: List<String>? = null): List<ExamReport> {
    val params = hashMapOf("user_id" to userId)
    // The "fields" parameter is added only when a list is given. With null, the request carries
    // only "user_id".
    return fields?.let {
        params["fields"] = TextUtils.join("|", fields)
        asyncApiCall(ExamineeExamsRequest, params)
    } ?:
    asyncApiCall(ExamineeExamsRequest, params)
}

suspend fun getExamineeTestsList(
        userId: String,
        fields: List<String> = listOf("course_edition[course|term]", "is_limited_to_groups",
                                      "class_groups[number|course_unit_id]", "root[id|name|description]")
): List<CourseTest> {
    val params = mapOf("student_id" to userId,
                       "fields" to TextUtils.join("|", fields))
    return asyncApiCall(ExamineeTestsListRequest, params)
}

suspend fun getExamrep(id: String, fields: List<String>): ExamReport {
    val params = hashMapOf(
            "examrep_id" to id,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(ExamrepRequest, params)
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
        coroutineScope { async { asyncApiCall(ExamRegistrationsRequest, params) } }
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
    return asyncApiCall(FacultiesRequest, params)
}

suspend fun getFaculty(facultyId: String, additionalFields: List<String> = emptyList())
        : pl.edu.velvaro.mobilny.entities.fac.Unit {
    val params = hashMapOf("fac_id" to facultyId)
    // "name" and "id" are always requested. Extra fields are appended after them, so ["address"]
    // gives "name|id|address".
    val fields = TextUtils.join("|", listOf("name", "id").plus(additionalFields))
    params.put("fields", fields)
    return asyncApiCall(FacultyRequest, params)
}

suspend fun getGrade(examId: String,
                     examSessionNumber: String,
                     fields: String = "value_symbol|course_edition[course_id|course_name]"): Grade {
    val params = hashMapOf(
            "exam_id" to examId,
            "exam_session_number" to examSessionNumber,
            "fields" to fields
    )
    return asyncApiCall(GradeRequest, params)
}

suspend fun getGradeType(type_id: String, fields: List<String> = listOf("id", "name", "values")): GradeType {
    val params = mapOf("grade_type_id" to type_id,
                      "fields" to TextUtils.join("|", fields))
    return asyncApiCall(GradeTypeRequest, params)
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
    return asyncApiCall(GraderExamsRequest, params)
}

suspend fun getGrades(terms: Iterable<String>, fields: List<String>)
        : Map<String, Map<String, List<ExamReport>>> {
    val params = hashMapOf("fields" to TextUtils.join("|", fields))
    // Term ids are joined with "|" like field lists. For example, ["2020Z", "2020L"] becomes
    // "2020Z|2020L". The result is a nested map keyed first by term id.
    params["term_ids"] = TextUtils.join("|", terms)
    return asyncApiCall(GradesRequest, params)
}

suspend fun getGroup(courseUnitId: String, groupNumber: String, fields: List<String>): Group {
    val params = hashMapOf(
            "course_unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(GroupRequest, params)
}

suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<ClassgroupDate> {
    val params = hashMapOf(
            "unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "fields" to "start_time|end_time|building_name|building_id|room_number")
    return asyncApiCall(GroupMeetingDatesRequest, params)
}

suspend fun getLatestGrade(): List<Grade> {
    // No request parameters are sent apart from the fixed field selector.
    val params = hashMapOf("fields" to "value_symbol|exam_report[id|course]|date_modified")
    return asyncApiCall(LatestGradeRequest, params)
}
