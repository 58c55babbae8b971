package pl.edu.velvaro.mobilny.usosapi

import android.os.Build
import android.text.TextUtils
import android.util.Log
import kotlin.reflect.KFunction
import org.json.JSONObject
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.entities.users.UsersSearch
import util.LinkedMaps

suspend fun searchUsers(lang: String, query: String, among: String, num: Int, start: Int, fields: List<String> = emptyList()): UsersSearch =
    asyncApiCall(SearchUsersCall::run, hashMapOf(
            "lang" to lang,
            "fields" to "items[user[${TextUtils.join("|", fields)}]]|next_page",
            "among" to among,
            "num" to num.toString(),
            "start" to start.toString(),
            "query" to query))

suspend fun searchUnits(lang: String, query: String, num: String, start: String, additionalFields: List<String> = emptyList()): UnitsSearch =
    asyncApiCall(SearchUnitsCall::run, hashMapOf(
            "lang" to lang,
            "fields" to TextUtils.join("|", listOf("id", "name", "postal_address").plus(additionalFields)),
            "num" to num,
            "start" to start,
            "query" to query,
            "visibility" to "public"))

suspend fun sendFcmToken(fcmRequestToken: String): String {
    val usosInfo: Installation = getUsosApiInfo()
    return if (usosInfo.machineVersion < ApiVersion("6.5.0.0-0")) {
        asyncApiCall(LegacyRegisterFcmTokenCall::run, mapOf("fcm_registration_token" to fcmRequestToken))
    } else {
        asyncApiCall(RegisterFcmTokenCall::run, mapOf("fcm_registration_token" to fcmRequestToken,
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
    asyncApiCall(SendMailCall::run, HashMap<String, String>().apply {
        put("subject", title)
        put("content", message)
        // Optional recipient lists are sent only when non-empty, so an empty string never reaches
        // the server as a blank id list.
        if (prgroupIds.isNotEmpty()) put("primary_group_ids", prgroupIds)
        if (customIds.isNotEmpty()) put("custom_group_ids", customIds)
        if (userIds.isNotEmpty()) put("user_ids", userIds)
        if (emails.isNotEmpty()) put("emails", emails)
        // send_summary is added only when true; when false the parameter is left out entirely.
        if (sendConfirm) put("send_summary", "true")
    }
    )

suspend fun setTestStudentGrade(nodeId: String, studentId: String, gradeOrder: String, publicComment: String,
                        privateComment: String, modificationDate: String? = null): String =
    asyncApiCall(SetTestStudentGradeCall::run, mapOf(
            "node_id" to nodeId,
            "new_grades" to JSONObject(mapOf(
                studentId to mapOf(
                    "order" to gradeOrder,
                    "public_comment" to publicComment,
                    "private_comment" to privateComment,
                    "last_changed" to modificationDate
                )
            )).toString()))

suspend fun setTestStudentPoints(nodeId: String, studentId: String, points: String, comment: String,
                         modificationDate: String? = null
): String =
    asyncApiCall(SetTestStudentPointsCall::run, mapOf(
            "node_id" to nodeId,
            "new_points" to JSONObject(mapOf(
                studentId to mapOf(
                    "points" to points.takeUnless(String::isBlank),
                    "comment" to comment,
                    "last_changed" to modificationDate
                )
            )).toString()))

suspend fun syneNiaExamReport(reportId: String) =
    asyncApiCall(SyneNiaExamReportCall::run, mapOf(
            "report_id" to reportId
    ))

suspend fun updateAttendance(listId: String, studentId: String, mode: AttendanceMode) =
    asyncApiCall(UpdateAttendanceCall::run, mapOf(
            "list_id" to listId,
            "student_id" to studentId,
            "attendance_mode" to mode.apiValue))

suspend fun updateCustomGroup(customGroupId: String, name: String = "", primaryGroupIds: List<String> = emptyList(),
                      customGroupIds: List<String> = emptyList(), userIds: List<String> = emptyList(),
                      emails: List<String> = emptyList()) {
    asyncApiCall(UpdateCustomGroupCall::run, mapOf(
            "custom_group_id" to customGroupId,
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false"))
}

suspend fun updateStudentGrade(studentId: String, examId: String, examSessionNumber: String, newGradeSymbol: String,
                       publicComment: String, privateComment: String, acquisitionDate: String): String =
    asyncApiCall(UpdateStudentGradeCall::run, LinkedMaps.toLinkedHashMap(mapOf(
            "student_id" to studentId,
            "examrep_id" to examId,
            "examrep_session_number" to examSessionNumber,
            "value_symbol" to newGradeSymbol,
            "comment" to publicComment,
            "private_comment" to privateComment,
            "date_acquisition" to acquisitionDate)))

suspend fun userAttendanceLists(): List<AttendanceList> =
    asyncApiCall(UserAttendanceListsCall::run, emptyMap(), with(AttendanceList.Selector) {
        // courseUnit is narrowed to its id, so only the unit id is fetched for each list.
        id.plus(date).plus(mode).plus(courseUnit.invoke("id")).plus(groupNumber)
    })

// Same as runApiCall with a selector, but API errors go through handleApiException.
private suspend inline fun <T, reified V> asyncApiCall(
        method: KFunction<T>,
        params: Map<String, String>,
        fieldsSelector: CompiledSelector<V>,
        allowExtraFields: Boolean = false,
        ignoreErrors: Boolean = false,
        logRequest: Boolean = false
): T = try {
    runApiCall(method, params, fieldsSelector, allowExtraFields, logRequest)
} catch (e: Exception) {
    // Any exception, not only API errors, is passed to handleApiException together with
    // ignoreErrors.
    handleApiException(e, ignoreErrors)
}

// Requests the selector's fields and validates the result, or each item of a returned list or map, against it.
private suspend inline fun <T, reified V> runApiCall(
        method: KFunction<T>,
        params: Map<String, String>,
        fieldsSelector: CompiledSelector<V>,
        allowExtraFields: Boolean = false,
        logRequest: Boolean = false
): T {
    val warn = { item: Any -> Log.w("AsyncUsosApi", "Unexpected item type: ${item.javaClass.name}") }
    // The selector's fields param is added last, so it replaces any "fields" already in params.
    val result = runApiCall(method, params + ("fields" to fieldsSelector.toFieldsParam()), logRequest)
    // A result that is neither V, a List nor a Map is returned without validation.
    when (result) {
        is V -> fieldsSelector.validate(result)
        is List<*> -> result.forEach { item ->
            if (item is V) {
                fieldsSelector.validate(item)
            } else if (item != null) {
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
    return result
}
