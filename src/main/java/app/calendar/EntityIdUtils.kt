/*
 * Gathers distinct ids from timetable and programme entities and maps enrollment status codes to
 * localized labels. Each collector treats a null input as empty and drops null ids, so it never
 * returns null.
 */
package app.calendar

import android.content.Context

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.tt.Timetable

object EntityIdUtils {
    /**
     * Duplicates are removed in first-seen order, e.g. building ids A, null, A give [A].
     */
    fun collectBuildingIds(buildings: List<HasBuildingId>?): List<String> =
        (buildings ?: emptyList()).mapNotNull { it.buildingId }.distinct()

    fun collectUnitIds(timetables: List<Timetable>?): List<String> =
        (timetables ?: emptyList()).mapNotNull { it.unitId }.distinct()

    /**
     * Lecturer and related-user ids are merged before distinct, so a user present in both lists
     * appears once.
     */
    fun collectUserIds(timetables: List<Timetable>?): List<String> =
        (timetables ?: emptyList())
            .map { (it.lecturersIds ?: emptyList()) + (it.relatedUserIds ?: emptyList()) }
            .flatten()
            .distinct()

    /**
     * Takes each programme's faculty plus its allFaculties, skips null faculties and ids, and lets
     * the HashSet drop duplicates without keeping order.
     */
    fun collectFacultyIds(studentProgrammes: Map<*, Programme>?): HashSet<String> =
        (studentProgrammes ?: emptyMap<Any, Programme>())
            .values
            .map { listOf(it.faculty) + (it.allFaculties ?: emptyList()) }
            .flatten()
            .map { it?.id }
            .mapNotNull { it }
            .toHashSet()

    fun collectProgrammeIds(studentProgrammes: List<StudentProgramme>?): HashSet<String> =
        (studentProgrammes ?: emptyList())
            .mapNotNull { it.programme }
            .mapNotNull { it.id }
            .toHashSet()

    /**
     * Returns null for an unknown status or a null context, so callers must handle a missing
     * label.
     */
    fun getStatusLabel(context: Context?, status: String?): String? = when (status) {
        "active" ->
            context?.getString(R.string.programme_enrollment_condition_active)
        "active_web_only" ->
            context?.getString(R.string.programme_enrollment_condition_active_web_only)
        "confirmed_by_administration" ->
            context?.getString(R.string.programme_enrollment_condition_confirmed_administration)
        "confirmed_by_teacher" ->
            context?.getString(R.string.programme_enrollment_condition_confirmed_teacher)
        "archived" ->
            context?.getString(R.string.programme_enrollment_condition_archived)
        "expired" ->
            context?.getString(R.string.programme_enrollment_condition_expired)
        else -> null
    }
}
