package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.entities.crstests.TestNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.entities.tt.Timetable

/**
 * Nested subfields use the same pipe separator inside brackets, so the default joins to
 * "id|name|status|theses[id|type|titles]".
 */
suspend fun getSignableDiplomaExamReports(
    fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")
): List<DiplomaExamReport>? = asyncApiCall(
    GetSignableDiplomaExamReportsRef, mapOf(
        "fields" to TextUtils.join("|", fields)
    )
)

suspend fun getStaffTimetable(
    userId: String, startDate: String? = null, days: Int = 7
): List<Timetable>? {
    val params = hashMapOf("user_id" to userId)
    // start is omitted when null rather than sent empty.
    if (startDate != null) params += "start" to startDate
    // days is sent even with the default value of 7.
    params += "days" to days.toString()
    params += "fields" to listOf(
        "start_time", "end_time", "course_id", "course_name",
        "classtype_name", "building_name", "building_id",
        "room_number", "unit_id", "classtype_id", "group_number"
    ).joinToString("|")

    return asyncApiCall(GetTimetableStaffRef, params)
}

suspend fun getStudentGrade(examrepId: String, session_number: Int, userId: String, fields: List<String>? = null): StudentGrade? = asyncApiCall(GetStudentGradeRef, hashMapOf<String, String>().apply {
    put("examrep_id", examrepId)
    // The session number is sent as its decimal string.
    put("examrep_session_number", session_number.toString())
    put("student_id", userId)
    // When fields is null the parameter is left out entirely, unlike getSurvey, where it is always
    // sent.
    fields?.also {
        put("fields", it.joinToString("|"))
    }
})

suspend fun getStudentGrades(examrepId: String, userId: String, fields: List<String>? = null): List<StudentGrade>? = asyncApiCall(GetStudentGradesRef, hashMapOf<String, String>().apply {
    put("examrep_id", examrepId)
    put("student_id", userId)
    fields?.also {
        put("fields", it.joinToString("|"))
    }
})

suspend fun getStudentProgrammes(studentId: String, activeOnly: Boolean = true): List<StudentProgramme>? = asyncApiCall(StudentProgrammesRequest, hashMapOf<String, String>().apply {
    put("fields", "id|programme")
    // The flag is written as the literal "true" or "false".
    put("active_only", if( activeOnly ) "true" else "false")
    put("user_id", studentId)
})

suspend fun getStudentTestGrade(nodeId: String): StudentTestGrade? =
    asyncApiCall(StudentTestGradeRequest, mapOf(
        "node_id" to nodeId,
        "fields" to "grade_value|comment|grader|last_changed"
    ))

suspend fun getStudentTestPoint(nodeId: String): StudentTestPoint? =
    asyncApiCall(StudentTestPointRequest, mapOf(
        "node_id" to nodeId,
        "fields" to "points|comment|grader|last_changed"
    ))

suspend fun getStudentTestsList(): UserTests? = asyncApiCall(StudentTestsListRequest, hashMapOf<String, String>().apply {
    put("fields", "tests|terms")
})

/**
 * The fields parameter is sent even when the list is empty.
 */
suspend fun getSurvey(surveyId: String, fields: List<String> = emptyList()): Survey? = asyncApiCall(SurveyRequest, hashMapOf<String, String>().apply {
    put("survey_id", surveyId)
    put("fields", fields.joinToString("|"))
})

suspend fun getSurveys(surveyIds: List<String>, fields: List<String> = emptyList()): Map<String, Survey>? = asyncApiCall(SurveysRequest, hashMapOf<String, String>().apply {
    // Ids are joined with "|"; a list of one id is sent without a separator.
    put("survey_ids", surveyIds.joinToString("|"))
    put("fields", fields.joinToString("|"))
})

suspend fun getSurveysAboutMe(fields: List<String>): List<Survey>? = asyncApiCall(SurveysAboutMeRequest, hashMapOf<String, String>().apply {
    put("fields", fields.joinToString("|"))
})

suspend fun getSurveysToFill(
    withFilledOut: Boolean = false,
    fields: List<String> = listOf(
        "id", "name", "can_i_fill_out", "did_i_fill_out",
        "group[course_name|class_type|course_id]", "faculty", "survey_type",
        "lecturer[first_name|last_name]"
    )
): List<Survey>? = asyncApiCall(SurveysToFillRequest, hashMapOf<String, String>().apply {
    put("include_filled_out", if( withFilledOut ) "true" else "false")
    put("fields", fields.joinToString("|"))
})

suspend fun getTerm(
    termId: String,
    additionalFields: List<String> = emptyList<String>()
): Term? = asyncApiCall(TermRequest, hashMapOf<String, String>().apply {
    put("term_id", termId)
    // id is always requested first; additionalFields = ["name"] gives "id|name". A duplicate "id"
    // in additionalFields is joined in as it is.
    put("fields", (listOf("id") + additionalFields).joinToString("|"))
})

suspend fun getTerms(termsIds: List<String>): Map<String, Term>? = asyncApiCall(TermsRequest, hashMapOf<String, String>().apply {
    put("term_ids", termsIds.joinToString("|"))
})

suspend fun getTestsNode(
    nodeId: String,
    fields: List<String>,
    recursive: Boolean = false
): TestNode? = asyncApiCall(TestsNodeRequest, hashMapOf<String, String>().apply {
    put("node_id", nodeId)
    // Boolean.toString gives the same "true"/"false" form that the other flags build by hand.
    put("recursive", recursive.toString())
    put("fields", fields.joinToString("|"))
})

suspend fun getTestsNode2(nodeId: String, fields: List<String>): TestNode2? = asyncApiCall(TestsNode2Request, mapOf(
    "node_id" to nodeId,
    "fields" to fields.joinToString("|")
))

suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats>? = asyncApiCall(TestsNodeStatsRequest, hashMapOf<String, String>().apply {
    put("node_id", nodeId)
})

suspend fun getTestsRootNodes(
    nodeIds: List<String>,
    fields: List<String>
): Map<String, TestNode>? = asyncApiCall(TestsRootNodesRequest, hashMapOf<String, String>().apply {
    put("node_ids", nodeIds.joinToString("|"))
    put("fields", fields.joinToString("|"))
})

// One request per date range; the results are merged and duplicates removed.
suspend fun getTokenRegistrationRounds(facultyId: String?, dateRanges: List<Pair<String, String>>): List<TokenRegistrationRound> =
    dateRanges.map { (start, end) ->
        mapOf(
            "user_related" to "true",
            "start_date" to start,
            "end_date" to end,
            "fields" to "id|name|start_date|end_date|registration[id|description]"
        ) + (facultyId?.let { mapOf("faculty_id" to it) } ?: emptyMap())
    }.map {
        // coroutineScope does not return until its async child finishes, so each date range is
        // fetched before the next one starts and awaitAll only collects finished results. An empty
        // dateRanges list yields an empty list.
        coroutineScope {
            async { asyncApiCall<List<TokenRegistrationRound>>(TokenRegistrationRoundsRequest, it) }
        }
    }.awaitAll().flatten().distinct()

suspend fun getUniversityGuide(
    selector: CompiledSelector<Chapter> = Chapter.Selector.run {
        title + id + pages.compile(pages.selectable.run {
            id + title + entries.compile(entries.selectable.id)
        })
    }
): List<Chapter>? = asyncApiCall(
    UniversityGuideRequest,
    mapOf("lang" to getApplicationLang()),
    selector
)
