/*
 * Loads the user's courses, then the grades for every term they cover, plus ECTS points, into a
 * cacheable grades model. A separate call fetches one exam report's grade distribution on demand
 * for the statistics view.
 */
package pl.edu.velvaro.mobilny.GradesModule

import android.os.Bundle
import grades.GradesModel
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.usosapi.getExam
import pl.edu.velvaro.mobilny.usosapi.getGrades
import pl.edu.velvaro.mobilny.usosapi.getUserCourses
import pl.edu.velvaro.mobilny.usosapi.getUserEctsPoints

class GradesViewModel(arguments: Bundle) : UsosViewModel<GradesModel>(arguments) {
    override fun isCachingEnabled() = true

    override fun getViewModelName() = GradesModel.KEY

    override suspend fun loadRemoteModel(): GradesModel {
        val userCourses = getUserCourses()
        val terms = userCourses.terms.orEmpty()
        // Terms without an id are skipped; GRADE_FIELDS limits what each grade entry returns.
        val grades = getGrades(terms.mapNotNull { it.id }, GRADE_FIELDS)
        return GradesModel(grades, userCourses.courseEditions.orEmpty(), terms, getUserEctsPoints())
    }

    /** Fetches the report's grade distribution; a failed request gives an empty one. */
    fun loadStatistics(report: ExamReport, callback: ((List<GradeDistribution>) -> Unit)?) {
        launch {
            val distribution = runCatching {
                // A null report id throws here and, like a failed request, ends in an empty list.
                getExam(report.id!!, listOf("grades_distribution")).gradesDistribution
            }.getOrNull()
            // With no callback the result is dropped.
            callback?.invoke(distribution.orEmpty())
        }
    }

    companion object {
        /**
         * Nested fields are selected with the API's bracket and pipe syntax.
         */
        private val GRADE_FIELDS = listOf(
            "id", "type_description", "course_unit[id]",
            "sessions[number|grade[value_symbol|passes|counts_into_average|date_modified|date_acquisition|modification_author|comment]]"
        )
    }
}
