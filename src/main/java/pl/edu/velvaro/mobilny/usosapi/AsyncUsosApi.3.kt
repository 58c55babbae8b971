package pl.edu.velvaro.mobilny.usosapi

import calendar.collectFacultyIds
import calendar.collectProgrammeIds
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.groups.GroupsUser
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses

suspend fun getUniversityGuideChapter(
    chapterId: String,
    imageSize: String
): Chapter {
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
    // The function reference identifies the endpoint; chapter_id selects the chapter and the
    // compiled selector limits the returned fields.
    return asyncApiCall(::getUniversityGuideChapter, mapOf("chapter_id" to chapterId), fields)
}

// Fetches accounts belonging to the current user
suspend fun getUserAccounts(): List<Account> {
    return asyncApiCall(
        ::getUserAccounts, mapOf(
            "fields" to
                    "account_number|name|faculty|currency"
        )
    )
}

// Fetches the current user's cards
suspend fun getUserCards(): List<Card> {
    // No parameters are sent, so the server's default field set is returned.
    return asyncApiCall(::getUserCards, emptyMap())
}

suspend fun getUserCourses(): UserCourses {
    val params = HashMap<String, String>()
    params["fields"] =
        "course_editions[course_id|course_name|term_id|passing_status|user_groups[class_type|course_unit_id]]|terms"
    // Sent as "false" so courses from past terms are returned along with current ones.
    params["active_terms_only"] = "false"
    return asyncApiCall(::getUserCourses, params)
}

suspend fun getUserCoursesRegistrations(activeOnly: Boolean = false): List<RegistrationForCourses> {
    return asyncApiCall(
        ::getUserCoursesRegistrations, mapOf(
            "active_only" to if (activeOnly) "true" else "false",
            "fields" to
                    "id|faculty[id]|description|status|rounds[end_date|registration_mode|start_date|name|id|status|selection_limit]"
        )
    )
}

suspend fun getUserEctsPoints(): Map<String, Map<String, String>> {
    return asyncApiCall(::getUserEctsPoints, emptyMap())
}

suspend fun getUserFaculties(
    rootIfNoneFound: Boolean = false,
    extraFaculties: List<String> = listOf()
): List<Unit> {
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
    // The union yields a set, so a faculty reached through several programmes, an employment
    // position and the extra list is requested only once.
    var allRelatedFaculties = collectFacultyIds(programmesInfo) union employmentFacultyIds union extraFaculties

    // The institution fallback applies only when nothing at all was found and the caller opted in;
    // extra faculties count as found, so passing any of them suppresses it.
    if (allRelatedFaculties.isEmpty() && rootIfNoneFound) {
        // Fall back to the institution's own unit
        val usosApiField = Installation.Selector.institution("id")
        // listOfNotNull turns a missing institution id into an empty set, which then returns an
        // empty list instead of requesting a null id.
        allRelatedFaculties = listOfNotNull(getUsosApiInfo(usosApiField).institution.id).toSet()
    }

    // An empty id set never reaches getFaculties; the result is an empty list.
    return if (allRelatedFaculties.isEmpty()) {
        emptyList()
    } else {
        // Faculties the lookup maps to null are dropped, so the result can be shorter than the id
        // set.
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
    // Requests results in the application language rather than the server default.
    params["lang"] = getApplicationLang()
    // Sent as "false" so groups from all terms are listed, not only active ones.
    params["active_terms"] = "false"
    return asyncApiCall(::getUserGroups, params)
}

suspend fun getUserMessage(
    messageId: String,
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.subject
        .plus(UserMessage.Selector.content)
        .plus(UserMessage.Selector.sendToMyself)
): UserMessage {
    return asyncApiCall(
        ::getUserMessage, mapOf(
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
        ::getUserMessages, mapOf(
            "status" to statuses.joinToString("|") { it.name.lowercase() }
        ),
        fields
    )
}

suspend fun getUserPayments(): List<Payment> {
    return asyncApiCall(
        ::getUserPayments, mapOf(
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
    // The programme fields always include programme[id|faculty[id]], which getUserFaculties relies
    // on to collect programme ids.
    return asyncApiCall(
        ::getUserProgrammes, mapOf(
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
