/*
 * Builds the status screen's model from two API calls: the survey's counts and conducted groups,
 * then the name of the first group's term. SurveyModel.Factory.fromSurvey combines the results.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.model.SurveyModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey
import pl.edu.velvaro.mobilny.usosapi.getTerm

class SurveyStatusViewModel(arguments: Bundle) : UsosViewModel<SurveyModel>(arguments) {
    override fun isCachingEnabled() = false

    /**
     * Read when the view model is constructed; this throws if the arguments lack SURVEY_ID.
     */
    val surveyId = arguments.getString("SURVEY_ID")!!
    override suspend fun loadRemoteModel(): SurveyModel {
        val survey = getSurvey(surveyId, listOf(
            "id",
            "groups_conducted[term_id|course_name|course_id|class_type]",
            "filled_out_count",
            "entitled_count",
            "can_i_view_results",
        ))
        // If there are no groups or no term id, no term request is made and null is passed on.
        val term = survey.groupsConducted?.firstOrNull()?.termId?.let {
            getTerm(it, listOf("name"))
        }
        return SurveyModel.Factory.fromSurvey(survey, term)
    }
}
