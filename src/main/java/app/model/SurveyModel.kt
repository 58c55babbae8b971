/*
 * Holds one survey's display data for a list screen and converts a survey entity into that form
 * through Factory. The model keeps localized texts for the survey, course and class type, with
 * counts of entitled and filled-out respondents, and only filledOutCount can change after
 * creation. It is a plain class rather than a data class, so two instances compare equal only if
 * they are the same object. Its refresh timestamp defaults to AttendanceClock.now() at
 * construction.
 */
package app.model

import util.AttendanceClock
import app.ui.ListModel
import java.io.Serializable
import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.surveys.Survey

class SurveyModel(
    val id: String? = null,
    val name: LocalizedText? = null,
    val courseName: LocalizedText? = null,
    val classType: LocalizedText? = null,
    val courseId: String? = null,
    val termId: String? = null,
    val term: LangDict? = null,
    val entitledCount: Int = 0,
    var filledOutCount: Int = 0,
    val canIViewResults: Boolean? = null,
    override var lastUpdateTimestampMs: Long = AttendanceClock.now()
) : ListModel, Serializable {
    object Factory {
        fun fromSurvey(survey: Survey, term: Term?): SurveyModel {
            // Only the first conducted group supplies the course fields; with no groups, courseId
            // and termId are null and both texts hold null pl and en.
            val group = survey.groupsConducted?.firstOrNull()
            // id and name are passed by position, term keeps only the Term's name, and
            // lastUpdateTimestampMs takes its construction-time default.
            return SurveyModel(
                survey.id,
                LocalizedText(survey.name?.pl, survey.name?.en),
                entitledCount = survey.entitledCount,
                filledOutCount = survey.filledOutCount,
                canIViewResults = survey.canIViewResults,
                courseName = LocalizedText(group?.courseName?.pl, group?.courseName?.en),
                classType = LocalizedText(group?.classType?.pl, group?.classType?.en),
                courseId = group?.courseId,
                termId = group?.termId,
                term = term?.name
            )
        }
    }
}
