/*
 * Loads one registration round's courses for the registration screen, together with the student's
 * active programmes and the terms the courses are given in. Programmes are fetched alongside the
 * courses. Terms are then fetched for the distinct term ids and sorted by TermDateComparator. The
 * programme picked earlier lives in the app session state, so it outlives this view model.
 */
package pl.edu.velvaro.mobilny.registrations

import android.os.Bundle
import app.ui.AppState
import state.AppState.SessionKey
import courses.registration.CoursesModel
import courses.registration.TermDateComparator
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRoundCourses
import pl.edu.velvaro.mobilny.usosapi.getTerms
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes
import time.AttendanceClock

/** The courses of one registration round, the terms they are given in and the student's programmes. */
class CoursesViewModel(arguments: Bundle) : UsosViewModel<CoursesModel>(arguments) {

    /**
     * The programme picked in the change-programme dialog, kept in the session: registering where
     * a programme link is required uses it (PinRegistrationListener) instead of asking again.
     */
    var selectedProgrammeId: String?
        get() = AppState.get(SessionKey.SELECTED_PROGRAMME_ID)
        set(value) = AppState.save(SessionKey.SELECTED_PROGRAMME_ID, value)

    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): CoursesModel = coroutineScope {
        val roundId = arguments.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_ID")!!
        // Runs concurrently inside coroutineScope and is awaited when the model is built, so a
        // failure here also fails the whole load.
        val programmes = async { getUserProgrammes(activeOnly = true, retrieveStages = true) }
        val courses = getRegistrationRoundCourses(roundId)
        val termIds = courses.mapNotNull { it.termId }.distinct()
        // With no term ids the terms call is skipped and the list is empty.
        val terms = if (termIds.isEmpty()) emptyList() else getTerms(termIds).orEmpty().values.sortedWith(TermDateComparator())
        // A reload keeps the term the student was looking at.
        val termIndex = modelData.value?.selectedTermIndex?.takeIf { it in terms.indices } ?: 0
        // A kept index past the new list falls back to 0; for example, index 3 with only two terms
        // becomes 0. An absent round limit argument gives null.
        CoursesModel(
            roundId,
            arguments.get("COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT") as Int?,
            programmes.await(),
            selectedProgrammeId,
            terms,
            termIndex,
            courses,
            AttendanceClock.now(),
        )
    }
}
