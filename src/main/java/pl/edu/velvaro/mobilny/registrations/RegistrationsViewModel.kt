/*
 * Fetches the user's course registrations and faculties and assembles a RegistrationsModel for the
 * registrations screen. Active registrations are grouped by faculty, sorted by code and re-keyed
 * by faculty object. Rounds come from every registration and are keyed by code. The initial
 * faculty is the first one with an active round. Caching is off, so each load goes to the remote
 * calls.
 */
package pl.edu.velvaro.mobilny.registrations

import android.os.Bundle
import calendar.filterNotNullKeys
import time.AttendanceClock
import courses.registration.RegistrationsModel
import courses.registration.RoundsModel
import kotlin.comparisons.compareValues
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationStatus
import pl.edu.velvaro.mobilny.usosapi.getUserCoursesRegistrations
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties

class RegistrationsViewModel(
    arguments: Bundle
) : UsosViewModel<RegistrationsModel>(arguments) {

    override fun isCachingEnabled() = false

    /**
     * compareValues orders null codes before any non-null code.
     */
    class RegistrationCodeComparator : Comparator<RegistrationForCourses> {

        override fun compare(x: RegistrationForCourses, y: RegistrationForCourses): Int {
            return compareValues(x.registrationCode, y.registrationCode)
        }
    }

    override suspend fun loadRemoteModel(): RegistrationsModel {
        val registrations = getUserCoursesRegistrations()
        // Faculty ids taken from the registrations are passed as extras, so their faculties can
        // appear in the fetched list.
        val fetchedFacultyIds = registrations.mapNotNull { it.faculty?.id }.distinct()
        val faculties = getUserFaculties(extraFaculties = fetchedFacultyIds)
        val fetchedFaculties = faculties.map { it.id to it }.toMap()
        val activeRegistrations = registrations.filter { it.status == RegistrationStatus.ACTIVE }
        val groupedRegistrations = activeRegistrations.groupBy { it.faculty?.id }
        val groupedSortedRegistrations = groupedRegistrations.mapValues { (_, registrations) ->
            registrations.sortedWith(RegistrationCodeComparator())
        }
        // An id with no fetched faculty maps to a null key, which filterNotNullKeys then drops
        // along with its registrations.
        val zipped = groupedSortedRegistrations.mapKeys { (id, _) -> fetchedFaculties[id] }
        val alignedRegistrations = zipped.filterNotNullKeys()
        // Built from all registrations, not only the ACTIVE ones. When codes repeat, toMap keeps
        // the last; each entry is stamped with the current clock time.
        val alignedRounds = registrations.mapNotNull {
            Pair(it.registrationCode ?: return@mapNotNull null, RoundsModel(it.rounds, AttendanceClock.now()))
        }.toMap()

        val hideClosedRounds = true
        // Example: faculties [A, B] where only B has a registration with an ACTIVE round gives 1.
        // If none qualifies, indexOfFirst returns -1 and the index falls back to 0.
        val faculIdx = faculties.indexOfFirst { faculty ->
            alignedRegistrations[faculty].orEmpty().any { (registrationCode) ->
                val rounds = alignedRounds[registrationCode]?.rounds.orEmpty()
                rounds.any { it.status == RegistrationRoundStatus.ACTIVE }
            }
        }
        val selectedIdx = if (faculIdx != -1) faculIdx else 0

        return RegistrationsModel(hideClosedRounds, selectedIdx, faculties, alignedRegistrations, alignedRounds)
    }
}
