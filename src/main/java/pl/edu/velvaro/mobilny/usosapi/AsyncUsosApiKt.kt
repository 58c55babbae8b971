package pl.edu.velvaro.mobilny.usosapi

import app.AppState
import settings.LanguageSettings
import util.asStringParams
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
private suspend fun <T> asyncApiCall(method: KFunction<T>,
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
    return asyncApiCall(::ChangeAttendanceListModeRequest, mapOf("list_id" to listId,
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
    return asyncApiCall(::ChangeTestFolderNodePropertiesRequest, listOf(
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
    return asyncApiCall(::ChangeTestGradeNodePropertiesRequest, listOf(
            "node_id" to nodeId,
            "name_pl" to namePl,
            "name_en" to nameEn,
            "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.associate { it.first to it.second!! })
}

public suspend fun changeTestRootNodeProperties(nodeId: String, namePl: String? = null,
        nameEn: String? = null, visibleForStudents: Boolean? = null,
        descriptionPl: String? = null, descriptionEn: String? = null): String {
    return asyncApiCall(::ChangeTestRootNodePropertiesRef, listOf(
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
    return asyncApiCall(::ChangeTestTaskNodePropertiesRef, listOf(
            "node_id" to nodeId,
            "name_pl" to namePl,
            "name_en" to nameEn,
            "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.associate { it.first to it.second!! })
}

public suspend fun chooseInstallmentPlan(paymentId: String, planId: String): String {
    // Both ids are required and sent unchanged.
    return asyncApiCall(::ChooseInstallmentPlanRef, mapOf(
            "payment_id" to paymentId,
            "plan_id" to planId
    ))
}

public suspend fun createAttendanceList(courseUnitId: String, groupNumber: String,
        date: String, mode: AttendanceListMode): Map<String, String> {
    // The date is passed through as given, with no formatting or checking.
    return asyncApiCall(::CreateAttendanceListRef, mapOf(
            "course_unit_id" to courseUnitId,
            "group_number" to groupNumber,
            "date" to date,
            "mode" to mode.apiValue
    ))
}

public suspend fun createAttendanceListFromTimetable(courseUnitId: String,
        groupNumber: String, mode: AttendanceListMode): Any {
    // The mode is sent as default_mode here, while the other attendance calls send it as mode.
    return asyncApiCall(::CreateAttendanceListFromTtRef, mapOf(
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
    return asyncApiCall(::CreateCustomGroupRef, mapOf(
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
    return asyncApiCall(::DeleteAttendanceListRef, mapOf("list_id" to listId))
}

public suspend fun fillSurvey(surveyId: String, comment: String,
                              answers: Map<String, SurveyUserAnswer>): String {
    // Answers are serialized to a single JSON string under "answers", and asStringParams then
    // turns the map into request parameters.
    return asyncApiCall(::FillSurveyRef, mutableMapOf(
            "survey_id" to surveyId,
            "answers" to AppState.jsonSerializer().toJson(answers),
            "comment" to comment
    ).asStringParams())
}

public suspend fun getAdministrativeDocuments(): List<AdministrativeDocument> {
    return asyncApiCall(::GetAdministrativeDocumentsRef, emptyMap(),
            with(AdministrativeDocument.Selector) {
                id.plus(publishedDate).plus(deliveryDate).plus(status).plus(name)
                        .plus(allowedActions).plus(blobboxId).plus(type).plus(typeName)
            })
}

private fun getApplicationLang(): String {
    return LanguageSettings.language()
}
