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

/**
 * active_terms_only is always "false", so tests from past terms are included too.
 */
suspend fun getLecturerTestsList(
    fields: List<String> = listOf(
        "course_edition[course|term]",
        "is_limited_to_groups",
        "class_groups[number|course_unit_id]",
        "root[id|name|description]"
    )
): List<CourseTest> =
    asyncApiCall(::lecturerTestsListCall, mapOf(
        "active_terms_only" to "false",
        "fields" to TextUtils.join("|", fields)
    ))

/**
 * The call takes no parameters and relies only on the signed-in user.
 */
suspend fun getMCard(): MCard =
    asyncApiCall(::mCardCall, emptyMap())

suspend fun getNewsPage(
    start: Int,
    howMany: Int,
    facultiesFilter: Iterable<String> = emptyList(),
    imageSizes: Iterable<String>,
    fromDate: String
): News {
    // Image sizes are nested inside image_urls[...]; with sizes "a" and "b" the selector ends in
    // image_urls[a|b]]]. An empty imageSizes yields image_urls[] inside the selector.
    val fields = "items[article[id|publication_date|title|headline_html|content_html|faculty[id|name]|event|image_urls[" +
        TextUtils.join("|", imageSizes) + "]]]"
    val params = HashMap<String, String>()
    // An empty fromDate means no date filter, so the parameter is omitted rather than sent empty.
    if (fromDate != "")
        params["from_date"] = fromDate
    params["fields"] = fields
    params["num"] = howMany.toString()
    params["start"] = start.toString()
    // facpattern is sent only when at least one faculty is given; otherwise news is not filtered
    // by faculty.
    if (facultiesFilter.any())
        params["facpattern"] = TextUtils.join("|", facultiesFilter)
    return asyncApiCall(::newsPageCall, params)
}

/**
 * logRequest is set for both token calls, unlike the data calls in this file.
 */
suspend fun getOauthAccessToken(
    verifier: String
): String =
    asyncApiCall(::oauthAccessTokenCall, mapOf("oauth_verifier" to verifier), logRequest = true)

suspend fun getOauthRequestToken(
    redirectUrl: String,
    scopes: List<String> = UsosApi.defaultScopes,
    checkSupportedScopes: Boolean = true
): String {
    // Fetching the API version costs an extra request; with checkSupportedScopes false the version
    // stays null and every requested scope is kept unfiltered.
    val usosVersion = when {
        checkSupportedScopes -> getUsosApiInfo().machineVersion
        else -> null
    }
    // Scopes the server version reports as unsupported are dropped before the request, so an older
    // installation is not asked for a scope it does not know.
    val filteredScopes = scopes
        .filter { usosVersion == null || UsosApi.isScopeSupported(it, usosVersion) }

    return asyncApiCall(::oauthRequestTokenCall, mapOf(
        "oauth_callback" to redirectUrl,
        "scopes" to TextUtils.join("|", filteredScopes)
    ), logRequest = true)
}

// The selector is sent as the "fields" parameter and used to validate the returned entities
suspend fun getPrimaryGroups(groups: List<String>, fields: CompiledSelector<PrimaryGroup>): Map<String, PrimaryGroup> =
    asyncApiCall(::getPrimaryGroupsRef, mapOf(
        "primary_group_ids" to groups.joinToString("|")
    ), fields)

/**
 * Programme ids are pipe-joined into one request, and the result is keyed by programme id.
 */
suspend fun getProgrammesInfo(
    programmesIds: Iterable<String>,
    fields: List<String> = listOf("faculty[id]")
): Map<String, Programme> {
    val params = HashMap<String, String>()
    params["programme_ids"] = TextUtils.join("|", programmesIds)
    params["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(::getProgrammesRef, params)
}

/**
 * The token selector is passed both as the returned fields and for checking each returned entity.
 */
suspend fun getRegisteredFcmTokens(): List<RegisteredFcmToken> =
    asyncApiCall(::getRegisteredFcmTokensRef, emptyMap(), RegisteredFcmToken.Selector.token)

suspend fun getRegistrationRoundCourses(
    registrationRoundID: String
): List<CourseRegistrationDetails> =
    asyncApiCall(::registrationRoundCoursesRef, mapOf(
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
            // Each async runs inside its own coroutineScope, and coroutineScope returns only after
            // its children finish, so every request completes before the next range starts; the
            // ranges are fetched one after another, not in parallel.
            async {
                asyncApiCall(::registrationRoundsFetch, params)
            }
        }
    }.awaitAll().flatten().distinct()

suspend fun getRoom(roomId: String, fields: List<String>): Room =
    asyncApiCall(::getRoomRef, mapOf(
        "room_id" to roomId,
        "fields" to TextUtils.join("|", fields)
    ))

/**
 * date is sent as start and covers days consecutive days, one by default.
 */
suspend fun getRoomTimetable(
    date: String,
    roomId: String,
    days: Int = 1
): List<Timetable> =
    asyncApiCall(::getRoomTimetableRef, mapOf(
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
 * A session is identified by the exam report id together with its session number.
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
    return asyncApiCall(::getSessionRef, params)
}
