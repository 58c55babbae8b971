package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException
import java.net.UnknownHostException

import kotlin.reflect.KFunction

import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.admdocuments.RequestAccessCodeResponse
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription
import pl.edu.velvaro.mobilny.entities.events2.EventData
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User

suspend fun getUserRemittances(): List<Remittance> =
        asyncApiCall(UsosApiService::getUserRemittances, mapOf(
                "fields" to "id|remaining|description|amount|status|is_settled|date|currency|faculty"
        ))

/**
 * The start date is passed through unchanged, and days defaults to a single day.
 */
suspend fun getUserTimetable(
        fromDate: String,
        days: Int = 1
): List<Timetable> {
    val fields = listOf(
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
    )
    val params = HashMap<String, String>()
    params["fields"] = TextUtils.join("|", fields)
    params["days"] = days.toString()
    params["start"] = fromDate
    return asyncApiCall(UsosApiService::getUserTimetable, params)
}

/**
 * User IDs and fields are joined with "|", e.g. ["1","2"] becomes "1|2"; an empty userIds sends an
 * empty user_ids value.
 */
suspend fun getUsersInfo(
        userIds: Iterable<String>,
        fields: List<String>? = null
): Map<String, User> {
    // Passing a field list replaces the defaults entirely rather than adding to them.
    val fieldList = fields ?: listOf(
            "id", "first_name", "last_name", "titles", "photo_urls[50x50]", "sex", "email", "has_email", "staff_status",
            "employment_positions"
    )
    val params = HashMap<String, String>()
    params["user_ids"] = TextUtils.join("|", userIds)
    params["fields"] = TextUtils.join("|", fieldList)
    return asyncApiCall(UsosApiService::getUsersInfo, params)
}

suspend fun getUsosApiInfo(
        fields: CompiledSelector<Installation> = Installation.Selector.machineVersion
): Installation = asyncApiCall(UsosApiService::getUsosApiInfo, emptyMap(), fields)

/**
 * Logs the failure, maps it to an ApiException subtype and always throws, so callers can use it
 * where an expression is expected.
 */
@PublishedApi
internal fun handleApiException(exception: Exception, ignoreErrors: Boolean): Nothing {
    FirebaseCrashlytics.getInstance().log(exception.toString())
    exception.message?.let { FirebaseCrashlytics.getInstance().log(it) }
    // Status-based exceptions are classified first; the IOException branch covers connection
    // failures, and anything else becomes a generic failure with no status code.
    val error: ApiException = when (exception) {
        is x7.k -> {
            // If the error body is absent or cannot be parsed, an empty description is used so
            // classification still proceeds on the status code alone.
            val description = runCatching {
                val body = exception.d?.c?.z()
                val mapper = l1.v()
                mapper.k(F1.e.c())
                mapper.c(body, "content")
                mapper.i(mapper.d.l(ApiErrorDescription::class.java), body) as ApiErrorDescription
            }.getOrNull() ?: ApiErrorDescription()
            val code = exception.c
            // Order matters: 500 and 503 are checked before the description, so a
            // "method_forbidden" error on those codes is not reported as an authentication
            // failure.
            when {
                code == 500 -> ApiInternalErrorException(exception)
                code == 503 -> ApiTechnicalBreakException(description, null, code, exception)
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
    // Reporting is skipped entirely when ignoreErrors is set; the exception is still thrown.
    if (!ignoreErrors) {
        // Failures caused by missing connectivity are not reported
        if (error.causeList.filterIsInstance<UnknownHostException>().isEmpty()) {
            // A failure while reporting is swallowed so that it never replaces the original error.
            runCatching { FirebaseCrashlytics.getInstance().recordException(error) }
        }
    }
    throw error
}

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
    // Selectors combine with +, so only id, date and mode are requested for each list.
    return asyncApiCall(UsosApiService::searchAttendanceLists, params, selector.id + selector.date + selector.mode)
}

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

suspend fun removeUserGroup(groupId: String): String = asyncApiCall(UsosApiService::removeUserGroup, mapOf(
        "custom_group_ids" to groupId
))

/**
 * Several messages are removed in one call, joined as "a|b|c".
 */
suspend fun removeUserMessages(messageIds: List<String>): String =
        asyncApiCall(UsosApiService::removeUserMessages, mapOf(
                "message_ids" to messageIds.joinToString("|")
        ))

suspend fun makeMCardOrder(): OrderRequestStatus = asyncApiCall(UsosApiService::makeMCardOrder, emptyMap())

suspend fun revokeMCard(orderId: String): OrderRequestStatus =
        asyncApiCall(UsosApiService::revokeMCard, mapOf(
                "order_id" to orderId
        ))

/**
 * With deauthorize false the request carries no parameters at all, not "deauthorize=false".
 */
suspend fun revokeCurrentAccessToken(deauthorize: Boolean = false): String {
    val params = HashMap<String, String>()
    if (deauthorize) {
        params["deauthorize"] = "true"
    }
    // The trailing true is passed through to the call; every other wrapper here relies on the
    // default.
    return asyncApiCall(UsosApiService::revokeCurrentAccessToken, params, true)
}

/**
 * The language sent is the app's current language, not a caller-supplied one.
 */
suspend fun requestDocumentAccessCode(docId: String): RequestAccessCodeResponse {
    return asyncApiCall(UsosApiService::requestDocumentAccessCode, mapOf(
            "id" to docId,
            "lang" to getApplicationLang()
    ))
}

suspend fun receiveDocument(docId: String, code: String): SignAndReceiveDocumentResponse {
    return asyncApiCall(UsosApiService::receiveDocument, mapOf(
            "id" to docId,
            "code" to code
    ))
}

suspend fun searchCourses(lang: String, name: String, num: String, start: String): CoursesSearch {
    val params = HashMap<String, String>()
    params["lang"] = lang
    params["fields"] = "id|name|terms"
    params["num"] = num
    params["start"] = start
    params["name"] = name
    return asyncApiCall(UsosApiService::searchCourses, params)
}

suspend fun requestTestNotification(message: String): String {
    return asyncApiCall(UsosApiService::requestTestNotification, mapOf("message" to message))
}

/**
 * Null bounds are left out of the request instead of being sent empty, so searchTerms() with no
 * arguments requests terms without date limits.
 */
suspend fun searchTerms(
        minFinishDate: String? = null,
        maxStartDate: String? = null
): List<Term> {
    val params = HashMap<String, String>()
    if (minFinishDate != null) params["min_finish_date"] = minFinishDate
    if (maxStartDate != null) params["max_start_date"] = maxStartDate
    return asyncApiCall(UsosApiService::searchTerms, params)
}

/**
 * Optional programme and stage IDs are only sent when present; linkage is sent as the literal
 * strings "true" or "false".
 */
suspend fun registrationCoursesRegister(
        roundId: String,
        courseId: String,
        termId: String,
        linkage: Boolean = true,
        userProgId: String?,
        userStageId: String?
): Any? {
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

/**
 * Resolves a service method to a request, sends it, and returns the typed result; a method with
 * neither a GET nor a POST annotation fails with "Unknown request type" before any request is
 * made.
 */
@PublishedApi
internal suspend fun <T> runApiCall(
        method: KFunction<T>,
        params: Map<String, String>,
        logRequest: Boolean = false
): T {
    // The HTTP method and path come from the request annotation on the service method
    val requestAnnotations = listOf(A7.f::class, A7.o::class)
    // Only the first matching annotation counts, so a method carrying both request annotations is
    // treated by whichever is listed first on the method.
    val annotation = method.annotations.firstOrNull { it.annotationClass in requestAnnotations }
    val (type, path) = when (annotation) {
        is A7.f -> RequestType.GET to annotation.value
        is A7.o -> RequestType.POST to annotation.value
        else -> throw Exception("Unknown request type")
    }
    val service = UsosApi.getUsosApiService(type, path, params, logRequest = logRequest)
    // The unchecked cast assumes every service method is a suspend member taking one parameter
    // map; a method with any other signature fails at runtime, not at compile time.
    @Suppress("UNCHECKED_CAST")
    return (method as suspend (UsosApiService, Map<String, String>) -> T)(service, params)
}
