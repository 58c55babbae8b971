/*
 * Suspend wrappers over the UsosApiService endpoints. Most build a string-to-string parameter map,
 * joining lists with "|", and pass it with a method reference to asyncApiCall. runApiCall reads
 * that reference's GET or POST annotation to get the request path, asks UsosApi.getUsosApiService
 * for a service, then invokes the reference on it. The selector overloads also set the "fields"
 * parameter and validate what comes back. Any exception is routed to handleApiException, which
 * converts it to an ApiException subtype, logs it to Crashlytics and rethrows. A few wrappers,
 * such as getUserFaculties and sendFcmToken, chain several of these calls.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.cards.MCard
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.events.RegisteredFcmToken
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.tt.Timetable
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
import app.calendar.EntityIdUtils.collectFacultyIds
import app.calendar.EntityIdUtils.collectProgrammeIds
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.groups.GroupsUser
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import java.net.UnknownHostException
import kotlin.reflect.KFunction
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.POST
import pl.edu.velvaro.mobilny.entities.admdocuments.RequestAccessCodeResponse
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription
import pl.edu.velvaro.mobilny.entities.events2.EventData
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import pl.edu.velvaro.mobilny.entities.users.User
import android.os.Build
import android.util.Log
import org.json.JSONObject
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.entities.users.UsersSearch
import util.LinkedMaps

/**
 * active_terms_only is fixed to "false", so tests from every term are requested. The field paths
 * are joined with "|", so the defaults are sent as
 * "course_edition[course|term]|is_limited_to_groups|class_groups[number|course_unit_id]|root[id|name|description]".
 * The brackets are passed through unchanged.
 */
suspend fun getLecturerTestsList(
    fields: List<String> = listOf(
        "course_edition[course|term]",
        "is_limited_to_groups",
        "class_groups[number|course_unit_id]",
        "root[id|name|description]"
    )
): List<CourseTest> =
    asyncApiCall(UsosApiService::getLecturerTestsList, mapOf(
        "active_terms_only" to "false",
        "fields" to TextUtils.join("|", fields)
    ))

/**
 * No parameters are sent. The whole result is the MCard returned by the service method.
 */
suspend fun getMCard(): MCard =
    asyncApiCall(UsosApiService::getMCard, emptyMap())

suspend fun getNewsPage(
    start: Int,
    howMany: Int,
    facultiesFilter: Iterable<String> = emptyList(),
    imageSizes: Iterable<String>,
    fromDate: String
): News {
    // The image sizes go inside the innermost brackets. For imageSizes ["100x100", "200x200"] the
    // string ends in "image_urls[100x100|200x200]]]]". The three closing brackets after the sizes
    // close image_urls, article and items.
    val fields = "items[article[id|publication_date|title|headline_html|content_html|faculty[id|name]|event|image_urls[" +
        TextUtils.join("|", imageSizes) + "]]]"
    val params = HashMap<String, String>()
    // An empty fromDate leaves out from_date altogether rather than sending an empty value.
    if (fromDate != "")
        params["from_date"] = fromDate
    params["fields"] = fields
    params["num"] = howMany.toString()
    params["start"] = start.toString()
    // facpattern is added only when at least one faculty is given, for example ["A", "B"] becomes
    // "A|B". With no faculties the parameter is absent.
    if (facultiesFilter.any())
        params["facpattern"] = TextUtils.join("|", facultiesFilter)
    return asyncApiCall(UsosApiService::getNewsPage, params)
}

/**
 * logRequest is true here and in getOauthRequestToken, the two OAuth handshake requests.
 */
suspend fun getOauthAccessToken(
    verifier: String
): String =
    asyncApiCall(UsosApiService::oauthAccessToken, mapOf("oauth_verifier" to verifier), logRequest = true)

suspend fun getOauthRequestToken(
    callback: String,
    scopes: List<String> = UsosApi.defaultScopes,
    checkSupportedScopes: Boolean = true
): String {
    // When checking is on, this costs one extra request to getUsosApiInfo before the token
    // request. When it is off, the version stays null.
    val usosVersion = when {
        checkSupportedScopes -> getUsosApiInfo().machineVersion
        else -> null
    }
    // With a null version the filter keeps every scope. Otherwise a scope that
    // UsosApi.isScopeSupported rejects for this version is dropped. If all are dropped, "scopes"
    // is sent as an empty string.
    val filteredScopes = scopes
        .filter { usosVersion == null || UsosApi.isScopeSupported(it, usosVersion) }

    return asyncApiCall(UsosApiService::oauthRequestToken, mapOf(
        "oauth_callback" to callback,
        "scopes" to TextUtils.join("|", filteredScopes)
    ), logRequest = true)
}

// The selector is sent as the "fields" parameter and used to validate the returned entities
suspend fun getPrimaryGroups(groups: List<String>, fields: CompiledSelector<PrimaryGroup>): Map<String, PrimaryGroup> =
    asyncApiCall(UsosApiService::getPrimaryGroups, mapOf(
        "primary_group_ids" to groups.joinToString("|")
    ), fields)

/**
 * By default only each programme's faculty id is requested. getUserFaculties overrides this to
 * also get all_faculties.
 */
suspend fun getProgrammesInfo(
    programmesIds: Iterable<String>,
    fields: List<String> = listOf("faculty[id]")
): Map<String, Programme> {
    val params = HashMap<String, String>()
    params["programme_ids"] = TextUtils.join("|", programmesIds)
    params["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getProgrammes, params)
}

/**
 * Only the token field is requested, through the selector overload, so each returned item is
 * checked against that selector.
 */
suspend fun getRegisteredFcmTokens(): List<RegisteredFcmToken> =
    asyncApiCall(UsosApiService::getRegisteredFcmTokens, emptyMap(), RegisteredFcmToken.Selector.token)

/**
 * The fixed field list is joined into one "|" string. The response is parsed as one
 * CourseRegistrationDetails per course in the round.
 */
suspend fun getRegistrationRoundCourses(
    registrationRoundID: String
): List<CourseRegistrationDetails> =
    asyncApiCall(UsosApiService::getRegistrationRoundCourses, mapOf(
        "registration_round_id" to registrationRoundID,
        "fields" to listOf(
            "course[id|name|fac_id]",
            "term_id",
            "status",
            "limits",
            "is_linkage_required",
            "registrations_count",
            "user_registration_status",
            "user_choice_number",
            "is_registration_valid"
        ).joinToString("|")
    ))

// One request per date range; the results are merged without duplicates
suspend fun getRegistrationRounds(
    facultyId: String?,
    dateRanges: List<Pair<String, String>>
): List<RegistrationRound> =
    dateRanges.map { (startDate, endDate) ->
        mapOf(
            "user_related" to "true",
            "start_date" to startDate,
            "end_date" to endDate,
            "fields" to "id|name|start_date|end_date|registration[id|description]"
        ) + (if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap())
    }.map { params ->
        coroutineScope {
            // Each range becomes its own parameter map. faculty_id is added only when facultyId is
            // non-null. The lists are concatenated and distinct() drops items equal to an earlier
            // one, keeping the first occurrence order.
            async {
                asyncApiCall(UsosApiService::getRegistrationRounds, params)
            }
        }
    }.awaitAll().flatten().distinct()

/**
 * Only the caller's fields are requested. An empty list sends "fields" as an empty string.
 */
suspend fun getRoom(roomId: String, fields: List<String>): Room =
    asyncApiCall(UsosApiService::getRoom, mapOf(
        "room_id" to roomId,
        "fields" to TextUtils.join("|", fields)
    ))

/**
 * "start" is the given date and "days" defaults to 1, so one day of the room's timetable is
 * requested unless more are asked for.
 */
suspend fun getRoomTimetable(
    date: String,
    roomId: String,
    days: Int = 1
): List<Timetable> =
    asyncApiCall(UsosApiService::getRoomTimetable, mapOf(
        "fields" to TextUtils.join("|", listOf(
            "type",
            "start_time",
            "end_time",
            "course_id",
            "course_name",
            "classtype_name",
            "lecturer_ids",
            "building_name",
            "building_id",
            "room_number",
            "room_id",
            "unit_id",
            "classtype_id",
            "group_number"
        )),
        "days" to days.toString(),
        "start" to date,
        "room_id" to roomId
    ))

/**
 * The examrep id and session number are sent as given, together with the joined field list.
 */
suspend fun getSession(
    examrepId: String,
    number: String,
    fields: List<String>
): Session {
    val params = HashMap<String, String>()
    params["examrep_id"] = examrepId
    params["examrep_session_number"] = number
    params["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getSession, params)
}

/**
 * Nullable result type. The default fields ask for report id, name, status and the theses' id,
 * type and titles.
 */
suspend fun getSignableDiplomaExamReports(
    fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")
): List<DiplomaExamReport>? = asyncApiCall(
    UsosApiService::getSignableDiplomaExamReports, mapOf(
        "fields" to TextUtils.join("|", fields)
    )
)

suspend fun getStaffTimetable(
    userId: String, startDate: String? = null, days: Int = 7
): List<Timetable> {
    // Starts as a mutable map so that "start" can be left out when startDate is null. days
    // defaults to 7.
    val params = hashMapOf("user_id" to userId)
    if (startDate != null) params += "start" to startDate
    params += "days" to days.toString()
    params += "fields" to listOf(
        "start_time", "end_time", "course_id", "course_name",
        "classtype_name", "building_name", "building_id",
        "room_number", "unit_id", "classtype_id", "group_number"
    ).joinToString("|")

    return asyncApiCall(UsosApiService::getTimetableStaff, params)
}

/**
 * The Int session number is sent as its decimal string. "fields" is added only when a list is
 * given, so null leaves the field choice to the server.
 */
suspend fun getStudentGrade(examrepId: String, session_number: Int, userId: String, fields: List<String>? = null): StudentGrade? = asyncApiCall(UsosApiService::getStudentGrade, hashMapOf<String, String>().apply {
    put("examrep_id", examrepId)
    put("examrep_session_number", session_number.toString())
    put("student_id", userId)
    fields?.also {
        put("fields", it.joinToString("|"))
    }
})

/**
 * Same as getStudentGrade without a session number. fields is omitted when null.
 */
suspend fun getStudentGrades(examrepId: String, userId: String, fields: List<String>? = null): List<StudentGrade>? = asyncApiCall(UsosApiService::getStudentGrades, hashMapOf<String, String>().apply {
    put("examrep_id", examrepId)
    put("student_id", userId)
    fields?.also {
        put("fields", it.joinToString("|"))
    }
})

/**
 * activeOnly becomes the literal "true" or "false". The requested fields are fixed to id and
 * programme.
 */
suspend fun getStudentProgrammes(studentId: String, activeOnly: Boolean = true): List<StudentProgramme>? = asyncApiCall(UsosApiService::getStudentProgrammes, hashMapOf<String, String>().apply {
    put("fields", "id|programme")
    put("active_only", if( activeOnly ) "true" else "false")
    put("user_id", studentId)
})

/**
 * Asks for a fixed set of four fields: grade value, comment, grader and last change time.
 */
suspend fun getStudentTestGrade(nodeId: String): StudentTestGrade =
    asyncApiCall(UsosApiService::getStudentTestGrade, mapOf(
        "node_id" to nodeId,
        "fields" to "grade_value|comment|grader|last_changed"
    ))

/**
 * Same shape as getStudentTestGrade, but for the points entry of the node.
 */
suspend fun getStudentTestPoint(nodeId: String): StudentTestPoint =
    asyncApiCall(UsosApiService::getStudentTestPoint, mapOf(
        "node_id" to nodeId,
        "fields" to "points|comment|grader|last_changed"
    ))

/**
 * Asks for tests together with the terms they belong to.
 */
suspend fun getStudentTestsList(): UserTests? = asyncApiCall(UsosApiService::getStudentTestsList, hashMapOf<String, String>().apply {
    put("fields", "tests|terms")
})

/**
 * "fields" is always put, so the default empty list sends an empty string rather than omitting the
 * key.
 */
suspend fun getSurvey(surveyId: String, fields: List<String> = emptyList()): Survey = asyncApiCall(UsosApiService::getSurvey, hashMapOf<String, String>().apply {
    put("survey_id", surveyId)
    put("fields", fields.joinToString("|"))
})

/**
 * Several surveys are fetched in one request. The ids are joined with "|" and the result is keyed
 * by survey id.
 */
suspend fun getSurveys(surveyIds: List<String>, fields: List<String> = emptyList()): Map<String, Survey> = asyncApiCall(UsosApiService::getSurveys, hashMapOf<String, String>().apply {
    put("survey_ids", surveyIds.joinToString("|"))
    put("fields", fields.joinToString("|"))
})

suspend fun getSurveysAboutMe(fields: List<String>): List<Survey>? = asyncApiCall(UsosApiService::getSurveysAboutMe, hashMapOf<String, String>().apply {
    put("fields", fields.joinToString("|"))
})

/**
 * Filled-out surveys are left out unless withFilledOut is true.
 */
suspend fun getSurveysToFill(
    withFilledOut: Boolean = false,
    fields: List<String> = listOf(
        "id", "name", "can_i_fill_out", "did_i_fill_out",
        "group[course_name|class_type|course_id]", "faculty", "survey_type",
        "lecturer[first_name|last_name]"
    )
): List<Survey>? = asyncApiCall(UsosApiService::getSurveysToFill, hashMapOf<String, String>().apply {
    put("include_filled_out", if( withFilledOut ) "true" else "false")
    put("fields", fields.joinToString("|"))
})

suspend fun getTerm(
    termId: String,
    additionalFields: List<String> = emptyList<String>()
): Term? = asyncApiCall(UsosApiService::getTerm, hashMapOf<String, String>().apply {
    put("term_id", termId)
    // "id" is always the first field. For additionalFields ["name", "start_date"] this sends
    // "id|name|start_date".
    put("fields", (listOf("id") + additionalFields).joinToString("|"))
})

/**
 * No "fields" parameter is sent, only the joined term ids.
 */
suspend fun getTerms(termsIds: List<String>): Map<String, Term>? = asyncApiCall(UsosApiService::getTerms, hashMapOf<String, String>().apply {
    put("term_ids", termsIds.joinToString("|"))
})

suspend fun getTestsNode(
    nodeIds: String,
    fields: List<String>,
    recursive: Boolean = false
): TestNode = asyncApiCall(UsosApiService::getTestsNode, hashMapOf<String, String>().apply {
    put("node_id", nodeIds)
    // Boolean.toString gives "true" or "false", matching the literals used elsewhere.
    put("recursive", recursive.toString())
    put("fields", fields.joinToString("|"))
})

/**
 * Nullable result. The node id is sent singly with the joined fields.
 */
suspend fun getTestsNode2(nodeId: String, fields: List<String>): TestNode2? = asyncApiCall(UsosApiService::getTestsNode2, mapOf(
    "node_id" to nodeId,
    "fields" to fields.joinToString("|")
))

/**
 * Only the node id is sent.
 */
suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats>? = asyncApiCall(UsosApiService::getTestsNodeStats, hashMapOf<String, String>().apply {
    put("node_id", nodeId)
})

/**
 * Root nodes are fetched in one request and keyed by node id.
 */
suspend fun getTestsRootNodes(
    nodeIds: List<String>,
    fields: List<String>
): Map<String, TestNode>? = asyncApiCall(UsosApiService::getTestsRootNodes, hashMapOf<String, String>().apply {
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
        // This mirrors getRegistrationRounds for token rounds. The explicit type argument fixes
        // the element type before the lists are flattened and deduplicated.
        coroutineScope {
            async { asyncApiCall<List<TokenRegistrationRound>>(UsosApiService::getTokenRegistrationRounds, it) }
        }
    }.awaitAll().flatten().distinct()

suspend fun getUniversityGuide(
    selector: CompiledSelector<Chapter> = Chapter.Selector.run {
        // The default selector requests chapter title and id, each page's id and title, and only
        // the id of each entry in a page.
        title + id + pages.compile(pages.selectable.run {
            id + title + entries.compile(entries.selectable.id)
        })
    }
): List<Chapter>? = asyncApiCall(
    UsosApiService::getUniversityGuide,
    mapOf("lang" to getApplicationLang()),
    selector
)

suspend fun getUniversityGuideChapter(
    chapterId: String,
    imageSize: String
): Chapter {
    // The selector objects are taken one level at a time, chapter, then page, then entry, so that
    // the nested compile calls below can be built from them.
    val chapterSelector = Chapter.Selector
    val pages = chapterSelector.pages
    val pageSelector = pages.selectable
    val entries = pageSelector.entries
    val entrySelector = entries.selectable
    // Chapter with its pages, each page with its entries
    val fields = chapterSelector.id.plus(chapterSelector.title)
        .plus(
            pages.compile(
                pageSelector.id.plus(pageSelector.title)
                    .plus(
                        entries.compile(
                            entrySelector.id
                                .plus(entrySelector.title)
                                .plus(entrySelector.content)
                                .plus(entrySelector.imageUrls(imageSize))
                        )
                    )
            )
        )
    // chapter_id is the only plain parameter. The composed selector supplies "fields" and
    // validates the returned Chapter.
    return asyncApiCall(UsosApiService::getUniversityGuideChapter, mapOf("chapter_id" to chapterId), fields)
}

// Fetches accounts belonging to the current user
suspend fun getUserAccounts(): List<Account> {
    // Requests account number, name, faculty and currency for each account.
    return asyncApiCall(
        UsosApiService::getUserAccounts, mapOf(
            "fields" to
                    "account_number|name|faculty|currency"
        )
    )
}

// Fetches the current user's cards
suspend fun getUserCards(): List<Card> {
    // No parameters. The result is deserialised as a list of Card.
    return asyncApiCall(UsosApiService::getUserCards, emptyMap())
}

suspend fun getUserCourses(): UserCourses {
    val params = HashMap<String, String>()
    // Asks for course editions with the user's groups in each, plus the terms list.
    // active_terms_only "false" includes past terms.
    params["fields"] =
        "course_editions[course_id|course_name|term_id|passing_status|user_groups[class_type|course_unit_id]]|terms"
    params["active_terms_only"] = "false"
    return asyncApiCall(UsosApiService::getUserCourses, params)
}

/**
 * activeOnly defaults to false, so all registrations are listed. Each one carries its rounds with
 * dates, mode, status and selection limit.
 */
suspend fun getUserCoursesRegistrations(activeOnly: Boolean = false): List<RegistrationForCourses> {
    return asyncApiCall(
        UsosApiService::getUserCoursesRegistrations, mapOf(
            "active_only" to if (activeOnly) "true" else "false",
            "fields" to
                    "id|faculty[id]|description|status|rounds[end_date|registration_mode|start_date|name|id|status|selection_limit]"
        )
    )
}

/**
 * No parameters. The nested map structure is taken from the raw response.
 */
suspend fun getUserEctsPoints(): Map<String, Map<String, String>> {
    return asyncApiCall(UsosApiService::getUserEctsPoints, emptyMap())
}

suspend fun getUserFaculties(
    rootIfNoneFound: Boolean = false,
    extraFaculties: List<String> = listOf()
): List<Unit> {
    // Three requests run one after another: basic user data, then the user's programmes, then
    // programme details for the collected programme ids.
    val myData = getBasicUserData()
    val studentProgrammes = getUserProgrammes()
    val studentProgrammesIds = collectProgrammeIds(studentProgrammes)

    val programmesInfo = getProgrammesInfo(
        studentProgrammesIds,
        listOf(
            "faculty[id]",
            "all_faculties"
        )
    )

    // Fetch all faculties related to current user
    val employmentFacultyIds = myData.employmentPositions.orEmpty().mapNotNull { it.faculty?.id }
    // Faculty ids from programmes, employment positions and extraFaculties are merged as a set.
    // For {A, B}, {B} and {C} the result is {A, B, C}.
    var allRelatedFaculties = collectFacultyIds(programmesInfo) union employmentFacultyIds union extraFaculties

    if (allRelatedFaculties.isEmpty() && rootIfNoneFound) {
        // Fall back to the institution's own unit
        val usosApiField = Installation.Selector.institution("id")
        // listOfNotNull means a missing institution id leaves the set empty, so the function still
        // returns an empty list.
        allRelatedFaculties = listOfNotNull(getUsosApiInfo(usosApiField).institution.id).toSet()
    }

    return if (allRelatedFaculties.isEmpty()) {
        emptyList()
    } else {
        // Only id, parent path ids and name are requested. Null map values are dropped before
        // returning.
        getFaculties(
            allRelatedFaculties.toList(),
            listOf("id",
                "path[id]",
                "name")
        ).values.filterNotNull()
    }
}

suspend fun getUserGroups(): GroupsUser {
    val params = HashMap<String, String>()
    params["fields"] = "course_name|course_unit_id|class_type|class_type_id|group_number|term_id|course_id"
    // The application language is sent, and active_terms "false" includes groups from past terms.
    params["lang"] = getApplicationLang()
    params["active_terms"] = "false"
    return asyncApiCall(UsosApiService::getUserGroups, params)
}

suspend fun getUserMessage(
    messageId: String,
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.subject
        .plus(UserMessage.Selector.content)
        .plus(UserMessage.Selector.sendToMyself)
): UserMessage {
    // The default selector fetches subject, content and the send-to-myself flag, and the returned
    // message is validated against it.
    return asyncApiCall(
        UsosApiService::getUserMessage, mapOf(
            "message_id" to messageId
        ),
        fields
    )
}

suspend fun getUserMessages(
    statuses: List<UmailStatus> = UmailStatus.values().toList(),
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.id
        .plus(UserMessage.Selector.subject)
        .plus(UserMessage.Selector.date)
        .plus(UserMessage.Selector.status)
): List<UserMessage> {
    return asyncApiCall(
        UsosApiService::getUserMessages, mapOf(
            "status" to statuses.joinToString("|") { it.name.lowercase() }
        ),
        fields
    )
}

suspend fun getUserPayments(): List<Payment> {
    // Asks for the full payment description, including installment plans, deadlines, interest and
    // currency.
    return asyncApiCall(
        UsosApiService::getUserPayments, mapOf(
            "fields" to
                    "id|saldo_amount|type|description|chosen_installment_plan|date_of_plan_choice|default_choice_date|available_installment_plans|state|account_number|payment_deadline|interest|total_amount|currency|faculty"
        )
    )
}

suspend fun getUserProgrammes(
    activeOnly: Boolean = false,
    retrieveStages: Boolean = false,
    oldPrograms: Boolean = false
): List<StudentProgramme> {
    // retrieveStages only adds "stages" to the field list. Both flags are sent as "true" or
    // "false".
    return asyncApiCall(
        UsosApiService::getUserProgrammes, mapOf(
            "fields" to if (retrieveStages) {
                "id|programme[id|faculty[id]]|stages"
            } else {
                "id|programme[id|faculty[id]]"
            },
            "active_only" to activeOnly.toString(),
            "old_programs" to oldPrograms.toString()
        )
    )
}

/**
 * Requests a fixed set of remittance fields, including settlement status and remaining amount.
 */
suspend fun getUserRemittances(): List<Remittance> =
        asyncApiCall(UsosApiService::getUserRemittances, mapOf(
                "fields" to "id|remaining|description|amount|status|is_settled|date|currency|faculty"
        ))

suspend fun getUserTimetable(
        fromDate: String,
        days: Int = 1
): List<Timetable> {
    // Compared with getRoomTimetable this adds "name" and "related_user_ids". days defaults to 1.
    val fields = listOf(
            "type",
            "name",
            "start_time",
            "end_time",
            "course_id",
            "course_name",
            "classtype_name",
            "lecturer_ids",
            "related_user_ids",
            "building_name",
            "building_id",
            "room_number",
            "room_id",
            "unit_id",
            "classtype_id",
            "group_number"
    )
    val params = HashMap<String, String>()
    params["fields"] = TextUtils.join("|", fields)
    params["days"] = days.toString()
    params["start"] = fromDate
    return asyncApiCall(UsosApiService::getUserTimetable, params)
}

suspend fun getUsersInfo(
        userIds: Iterable<String>,
        fields: List<String>? = null
): Map<String, User> {
    // The defaults apply only when fields is null. An empty list sends "fields" as an empty
    // string.
    val fieldList = fields ?: listOf(
            "id", "first_name", "last_name", "titles", "photo_urls[50x50]", "sex", "email", "has_email", "staff_status",
            "employment_positions"
    )
    val params = HashMap<String, String>()
    params["user_ids"] = TextUtils.join("|", userIds)
    params["fields"] = TextUtils.join("|", fieldList)
    return asyncApiCall(UsosApiService::getUsersInfo, params)
}

/**
 * The default selector fetches only machineVersion. getOauthRequestToken and sendFcmToken use it
 * for version checks, and getUserFaculties passes an institution selector instead.
 */
suspend fun getUsosApiInfo(
        fields: CompiledSelector<Installation> = Installation.Selector.machineVersion
): Installation = asyncApiCall(UsosApiService::getUsosApiInfo, emptyMap(), fields)

@PublishedApi
internal fun handleApiException(exception: Exception, ignoreErrors: Boolean): Nothing {
    // Logging to Crashlytics happens for every exception, even when ignoreErrors is set.
    FirebaseCrashlytics.getInstance().log(exception.toString())
    exception.message?.let { FirebaseCrashlytics.getInstance().log(it) }
    val error: ApiException = when (exception) {
        is HttpException -> {
            // Any failure while reading or parsing the error body is absorbed, and the code falls
            // back to an empty ApiErrorDescription. A null body fails checkNotNull and takes the
            // same path.
            val description = runCatching {
                val body = exception.response()?.errorBody()?.string()
                val mapper = ObjectMapper()
                mapper.registerModule(kotlinModule())
                checkNotNull(body) { "content" }
                mapper.readValue(body, mapper.typeFactory.constructType(ApiErrorDescription::class.java)) as ApiErrorDescription
            }.getOrNull() ?: ApiErrorDescription()
            // The order of checks matters. 500 and 503 win over the body's error code, so a 500
            // carrying method_forbidden still becomes ApiInternalErrorException.
            val code = exception.code()
            when {
                code == 500 -> ApiInternalErrorException(exception)
                code == 503 -> ApiTechnicalBreakException(description, null, code, exception)
                // Authentication errors are recognised either by HTTP 401 or by the body's error
                // code. A 403 with "method_forbidden" therefore also becomes
                // ApiAuthenticationException.
                code == 401 || description.error == "method_forbidden" ->
                    ApiAuthenticationException(description, null, code, exception)
                // A missing user_id means the request was sent without a signed-in user
                code == 400 && description.error == "param_missing" &&
                        description.message?.contains("user_id") == true ->
                    ApiAuthenticationException(description, null, code, exception)
                else -> ApiFailureException(description, null, code, exception)
            }
        }
        is IOException -> ApiConnectionException(exception.message ?: "", exception)
        else -> ApiFailureException(null, exception, null, exception)
    }
    // With ignoreErrors the exception is still thrown but not recorded as a non-fatal in
    // Crashlytics.
    if (!ignoreErrors) {
        // Failures caused by missing connectivity are not reported
        if (error.causeList.filterIsInstance<UnknownHostException>().isEmpty()) {
            runCatching { FirebaseCrashlytics.getInstance().recordException(error) }
        }
    }
    // The original exception is kept as the cause of the new ApiException in every branch.
    throw error
}

/**
 * The boolean comes straight from the response for this course unit and group number.
 */
suspend fun isGroupLecturer(courseUnitId: String, groupNumber: String): Boolean =
        asyncApiCall(UsosApiService::isGroupLecturer, mapOf(
                "course_unit_id" to courseUnitId,
                "group_number" to groupNumber
        ))

suspend fun searchAttendanceLists(
        courseUnitId: String,
        groupNumber: String
): List<AttendanceList> {
    val params = mapOf(
            "course_unit_id" to courseUnitId,
            "group_number" to groupNumber
    )
    val selector = AttendanceList.Selector
    // The list is requested with only id, date and mode, and each AttendanceList is validated
    // against that selector.
    return asyncApiCall(UsosApiService::searchAttendanceLists, params, selector.id + selector.date + selector.mode)
}

/**
 * The statements between the two dates are requested with the default field list, joined with "|".
 */
suspend fun searchStatements(
        startDate: String,
        endDate: String,
        fields: List<String> = listOf("id", "title", "content", "is_calendar", "location", "start", "end")
): List<EventData> {
    val params = mapOf(
            "start" to startDate,
            "end" to endDate,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::searchStatements, params)
}

/**
 * A single custom group id is sent under the plural "custom_group_ids" key.
 */
suspend fun removeUserGroup(groupId: String): String = asyncApiCall(UsosApiService::removeUserGroup, mapOf(
        "custom_group_ids" to groupId
))

/**
 * All ids go in one request, joined with "|". deleteUserMessage uses this with a one-element list.
 */
suspend fun removeUserMessages(messageIds: List<String>): String =
        asyncApiCall(UsosApiService::removeUserMessages, mapOf(
                "message_ids" to messageIds.joinToString("|")
        ))

/**
 * No parameters. The order status is returned as parsed.
 */
suspend fun makeMCardOrder(): OrderRequestStatus = asyncApiCall(UsosApiService::makeMCardOrder, emptyMap())

/**
 * Needs the order id returned earlier by makeMCardOrder's status.
 */
suspend fun revokeMCard(orderId: String): OrderRequestStatus =
        asyncApiCall(UsosApiService::revokeMCard, mapOf(
                "order_id" to orderId
        ))

suspend fun revokeCurrentAccessToken(deauthorize: Boolean = false): String {
    val params = HashMap<String, String>()
    // The flag is sent only when true. Otherwise the request carries no parameters.
    if (deauthorize) {
        params["deauthorize"] = "true"
    }
    // The third positional argument is true.
    return asyncApiCall(UsosApiService::revokeCurrentAccessToken, params, true)
}

/**
 * Sends the document id with the application language.
 */
suspend fun requestDocumentAccessCode(docId: String): RequestAccessCodeResponse {
    return asyncApiCall(UsosApiService::requestDocumentAccessCode, mapOf(
            "id" to docId,
            "lang" to getApplicationLang()
    ))
}

/**
 * The code is the access code obtained after requestDocumentAccessCode.
 */
suspend fun receiveDocument(docId: String, code: String): SignAndReceiveDocumentResponse {
    return asyncApiCall(UsosApiService::receiveDocument, mapOf(
            "id" to docId,
            "code" to code
    ))
}

/**
 * num and start are taken as strings and passed through unchanged. The fields are fixed to id,
 * name and terms.
 */
suspend fun searchCourses(lang: String, name: String, num: String, start: String): CoursesSearch {
    val params = HashMap<String, String>()
    params["lang"] = lang
    params["fields"] = "id|name|terms"
    params["num"] = num
    params["start"] = start
    params["name"] = name
    return asyncApiCall(UsosApiService::searchCourses, params)
}

/**
 * The message text is the only parameter.
 */
suspend fun requestTestNotification(message: String): String {
    return asyncApiCall(UsosApiService::requestTestNotification, mapOf("message" to message))
}

suspend fun searchTerms(
        minFinishDate: String? = null,
        maxStartDate: String? = null
): List<Term> {
    val params = HashMap<String, String>()
    // Each date bound is optional. With both null the request has no parameters.
    if (minFinishDate != null) params["min_finish_date"] = minFinishDate
    if (maxStartDate != null) params["max_start_date"] = maxStartDate
    return asyncApiCall(UsosApiService::searchTerms, params)
}

suspend fun registrationCoursesRegister(
        roundId: String,
        courseId: String,
        termId: String,
        linkage: Boolean = true,
        userProgId: String?,
        userStageId: String?
): Any? {
    // A mutable map so that the two optional ids can be appended. linkage becomes the literal
    // "true" or "false".
    val params = mutableMapOf(
            "round_id" to roundId,
            "course_id" to courseId,
            "term_id" to termId,
            "has_linkage" to if (linkage) "true" else "false"
    )
    if (userProgId != null) {
        params["user_programme_id"] = userProgId
    }
    if (userStageId != null) {
        params["user_stage_id"] = userStageId
    }
    return asyncApiCall(UsosApiService::registrationCoursesRegister, params)
}

/**
 * Uses the same round, course and term keys as registrationCoursesRegister, without linkage or
 * programme data.
 */
suspend fun registrationCoursesUnregister(
        roundId: String,
        courseId: String,
        termId: String
): Any? {
    val params = mutableMapOf(
            "round_id" to roundId,
            "course_id" to courseId,
            "term_id" to termId
    )
    return asyncApiCall(UsosApiService::registrationCoursesUnregister, params)
}

@PublishedApi
internal suspend fun <T> runApiCall(
        method: KFunction<T>,
        params: Map<String, String>,
        logRequest: Boolean = false
): T {
    // The HTTP method and path come from the request annotation on the service method
    val requestAnnotations = listOf(GET::class, POST::class)
    // The first GET or POST annotation on the referenced service method decides both the HTTP
    // method and the path. Other annotations are ignored.
    val annotation = method.annotations.firstOrNull { it.annotationClass in requestAnnotations }
    // A method reference with neither annotation fails here, before any request is made.
    val (type, path) = when (annotation) {
        is GET -> RequestType.GET to annotation.value
        is POST -> RequestType.POST to annotation.value
        else -> throw Exception("Unknown request type")
    }
    // The same params map goes both to building the service and to the method call below.
    val service = UsosApi.getUsosApiService(type, path, params, logRequest = logRequest)
    // The cast assumes the referenced method is a suspend member taking exactly a Map<String,
    // String>. A reference with another shape fails at invocation time.
    @Suppress("UNCHECKED_CAST")
    return (method as suspend (UsosApiService, Map<String, String>) -> T)(service, params)
}

/**
 * The user fields go inside items[user[...]] and next_page is always added. fields ["id",
 * "first_name"] gives "items[user[id|first_name]]|next_page". An empty list gives
 * "items[user[]]|next_page".
 */
suspend fun searchUsers(lang: String, query: String, among: String, num: Int, start: Int, fields: List<String> = emptyList()): UsersSearch =
    asyncApiCall(UsosApiService::searchUsers, hashMapOf(
            "lang" to lang,
            "fields" to "items[user[${TextUtils.join("|", fields)}]]|next_page",
            "among" to among,
            "num" to num.toString(),
            "start" to start.toString(),
            "query" to query))

/**
 * id, name and postal_address are always requested, with the extra fields appended. visibility is
 * fixed to "public".
 */
suspend fun searchUnits(lang: String, query: String, num: String, start: String, additionalFields: List<String> = emptyList()): UnitsSearch =
    asyncApiCall(UsosApiService::searchUnits, hashMapOf(
            "lang" to lang,
            "fields" to TextUtils.join("|", listOf("id", "name", "postal_address").plus(additionalFields)),
            "num" to num,
            "start" to start,
            "query" to query,
            "visibility" to "public"))

/**
 * getUsosApiInfo is called first, so every registration costs two requests.
 */
suspend fun sendFcmToken(fcmRequestToken: String): String {
    val usosInfo: Installation = getUsosApiInfo()
    return if (usosInfo.machineVersion < ApiVersion("6.5.0.0-0")) {
        asyncApiCall(UsosApiService::legacyRegisterFcmToken, mapOf("fcm_registration_token" to fcmRequestToken))
    } else {
        asyncApiCall(UsosApiService::registerFcmToken, mapOf("fcm_registration_token" to fcmRequestToken,
                "instance_name" to Build.MODEL))
    }
}

suspend fun sendMail(
        title: String,
        message: String,
        prgroupIds: String = "",
        customIds: String = "", userIds: String = "",
        emails: String = "",
        sendConfirm: Boolean = false
): UmailSendMessageResponse =
    asyncApiCall(UsosApiService::sendMessage, HashMap<String, String>().apply {
        put("subject", title)
        put("content", message)
        // Recipient parameters are added only when non-empty, and send_summary only when
        // sendConfirm is true. With all defaults only subject and content are sent.
        if (prgroupIds.isNotEmpty()) put("primary_group_ids", prgroupIds)
        if (customIds.isNotEmpty()) put("custom_group_ids", customIds)
        if (userIds.isNotEmpty()) put("user_ids", userIds)
        if (emails.isNotEmpty()) put("emails", emails)
        if (sendConfirm) put("send_summary", "true")
    }
    )

/**
 * new_grades is a JSON object keyed by the student id, holding that student's order, both comments
 * and last_changed.
 */
suspend fun setTestStudentGrade(nodeId: String, studentId: String, gradeOrder: String, publicComment: String,
                        privateComment: String, modificationDate: String? = null): String =
    asyncApiCall(UsosApiService::setTestStudentGrades, mapOf(
            "node_id" to nodeId,
            "new_grades" to JSONObject(mapOf(
                studentId to mapOf(
                    "order" to gradeOrder,
                    "public_comment" to publicComment,
                    "private_comment" to privateComment,
                    "last_changed" to modificationDate
                )
            )).toString()))

/**
 * new_points has the same shape as new_grades. A blank points string is replaced by null rather
 * than sent as text.
 */
suspend fun setTestStudentPoints(nodeId: String, studentId: String, points: String, comment: String,
                         modificationDate: String? = null
): String =
    asyncApiCall(UsosApiService::setTestStudentPoints, mapOf(
            "node_id" to nodeId,
            "new_points" to JSONObject(mapOf(
                studentId to mapOf(
                    "points" to points.takeUnless(String::isBlank),
                    "comment" to comment,
                    "last_changed" to modificationDate
                )
            )).toString()))

/**
 * Only the report id is sent. The return type is inferred from the service method.
 */
suspend fun syneNiaExamReport(reportId: String) =
    asyncApiCall(UsosApiService::syneNiaExamReport, mapOf(
            "report_id" to reportId
    ))

/**
 * The attendance mode is sent as its apiValue, not its enum name.
 */
suspend fun updateAttendance(listId: String, studentId: String, mode: AttendanceMode) =
    asyncApiCall(UsosApiService::updateAttendance, mapOf(
            "list_id" to listId,
            "student_id" to studentId,
            "attendance_mode" to mode.apiValue))

suspend fun updateCustomGroup(customGroupId: String, name: String = "", primaryGroupIds: List<String> = emptyList(),
                      customGroupIds: List<String> = emptyList(), userIds: List<String> = emptyList(),
                      emails: List<String> = emptyList()) {
    // Every key is always sent, and empty lists become empty strings. strict is fixed to "false".
    // The response is discarded.
    asyncApiCall(UsosApiService::updateCustomGroup, mapOf(
            "custom_group_id" to customGroupId,
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false"))
}

/**
 * The parameters are passed through LinkedMaps.toLinkedHashMap in the order listed here.
 */
suspend fun updateStudentGrade(studentId: String, examId: String, examSessionNumber: String, newGradeSymbol: String,
                       publicComment: String, privateComment: String, acquisitionDate: String): String =
    asyncApiCall(UsosApiService::updateStudentGrade, LinkedMaps.toLinkedHashMap(mapOf(
            "student_id" to studentId,
            "examrep_id" to examId,
            "examrep_session_number" to examSessionNumber,
            "value_symbol" to newGradeSymbol,
            "comment" to publicComment,
            "private_comment" to privateComment,
            "date_acquisition" to acquisitionDate)))

suspend fun userAttendanceLists(): List<AttendanceList> =
    asyncApiCall(UsosApiService::getUserAttendanceLists, emptyMap(), with(AttendanceList.Selector) {
        // courseUnit is narrowed to its id. The list also requests id, date, mode and group
        // number.
        id.plus(date).plus(mode).plus(courseUnit.invoke("id")).plus(groupNumber)
    })

// Same as runApiCall with a selector, but API errors go through handleApiException.
internal suspend inline fun <T, reified V> asyncApiCall(
        method: KFunction<T>,
        params: Map<String, String>,
        fieldsSelector: CompiledSelector<V>,
        allowExtraFields: Boolean = false,
        ignoreErrors: Boolean = false,
        logRequest: Boolean = false
): T = try {
    // Any exception from the request or from validation reaches handleApiException, so callers
    // only ever see the exception it throws.
    runApiCall(method, params, fieldsSelector, allowExtraFields, logRequest)
} catch (e: Exception) {
    // handleApiException returns Nothing, so this branch satisfies the return type T without a
    // value.
    handleApiException(e, ignoreErrors)
}

// Requests the selector's fields and validates the result, or each item of a returned list or map, against it.
internal suspend inline fun <T, reified V> runApiCall(
        method: KFunction<T>,
        params: Map<String, String>,
        fieldsSelector: CompiledSelector<V>,
        allowExtraFields: Boolean = false,
        logRequest: Boolean = false
): T {
    // Logs items whose runtime type is not V. Such items are left in the result unchanged.
    val warn = { item: Any -> Log.w("AsyncUsosApi", "Unexpected item type: ${item.javaClass.name}") }
    // Adding the selector's "fields" replaces any "fields" already in params, because Map plus
    // overwrites equal keys.
    val result = runApiCall(method, params + ("fields" to fieldsSelector.toFieldsParam()), logRequest)
    // V is reified so that these is checks work at runtime. The whole result is tested first, then
    // list items, then map values. A result of any other type is returned without validation.
    when (result) {
        is V -> fieldsSelector.validate(result)
        is List<*> -> result.forEach { item ->
            if (item is V) {
                // The item is validated against the selector. Null items in a list are skipped
                // silently.
                fieldsSelector.validate(item)
            } else if (item != null) {
                // A non-null item of another type is only logged and does not stop the loop.
                warn(item)
            }
        }
        is Map<*, *> -> result.values.forEach { item ->
            if (item is V) {
                fieldsSelector.validate(item)
            } else if (item != null) {
                warn(item)
            }
        }
    }
    // The result is returned exactly as received. Validation is the only check applied to it.
    return result
}

/**
 * Deletes one message by wrapping its id in a one-element list for removeUserMessages.
 */
suspend fun deleteUserMessage(messageId: String): String = removeUserMessages(listOf(messageId))
