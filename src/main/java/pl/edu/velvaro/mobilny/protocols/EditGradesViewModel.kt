/*
 * Loads everything the grade-editing screen needs in one suspend call. The session with all its
 * grades, the exam report with its course unit, and the class-type index are requested
 * concurrently. They are then combined into a SessionGradesEditModel stamped with the load time.
 * Optional API fields are requested only when the feature checker reports them available.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import app.grades.model.SessionGradesEditModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getSession
import java.util.Date

class EditGradesViewModel(arguments: Bundle) : UsosViewModel<SessionGradesEditModel>(arguments) {
    /**
     * Both ids are required arguments; a missing one throws on construction.
     */
    val examrepId = arguments.getString("EXAMREP_ID")!!
    val sessionNo = arguments.getString("SESSION_NO")!!

    override suspend fun loadRemoteModel(): SessionGradesEditModel {
        val session =
            async {
                // Nested fields use the bracket selector form, with subfields joined by "|", for
                // example "all_grades[grade_value|comment|…]". The acquisition-date field is
                // appended inside all_grades only when that feature is available.
                getSession(
                    examrepId, sessionNo,
                    listOf(
                        "all_grades[" + (listOf(
                            "grade_value",
                            "comment",
                            "private_comment",
                            "user",
                            "grader",
                            "last_updated",
                            "is_editable",
                            "why_cannot_edit"
                        ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Protocol.AcquisitionDate))
                            .joinToString("|") + "]",
                        "is_open",
                        "status",
                        "deadline",
                        "number",
                        "examrep_id",
                        "description"
                    ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Protocol.AcquisitionDateRequired)
                )
            }
        // The report returns only the course unit id. If one is present, a second request fetches
        // the unit and replaces it with the first entry of the returned map.
        val examrep = async {
            getExamrep(
                examrepId, listOf(
                    "grade_type[values[order_key|symbol|passes]]",
                    "description",
                    "course_edition[term|course[id|name]]",
                    "is_general_report",
                    "course_unit[id]"
                )
            ).also {
                // The exam report only carries the course unit id, so the full unit is loaded separately
                it.courseUnit?.id?.let { unitId ->
                    getCourseUnit(listOf(unitId))
                }?.entries?.firstOrNull()?.value?.let { unit ->
                    it.courseUnit = unit
                }
            }
        }
        val classtypesIndex = async { getClasstypesIndex() }
        // Awaiting the same session Deferred twice returns the one fetched result without issuing
        // a new request. A null grade list becomes empty.
        return SessionGradesEditModel(
            session = session.await(),
            grades = session.await().allGrades ?: listOf(),
            examrep = examrep.await(),
            classtypesIndex = classtypesIndex.await(),
            lastUpdateTimestampMs = Date().time
        )
    }

    /**
     * Returns false, turning caching off for this model.
     */
    override fun isCachingEnabled() = false
}
