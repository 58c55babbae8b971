/*
 * Removes the first survey with the given id from a surveys list model; an unknown id changes
 * nothing.
 */
package app.surveys

import app.model.SurveysListModel

class RemoveSurveyAction(private val surveyId: String) : (SurveysListModel) -> Unit {

    override fun invoke(surveysListModel: SurveysListModel) {
        surveysListModel.surveys.indexOfFirst { it.id == surveyId }.takeIf { it >= 0 }?.let {
            surveysListModel.surveys.removeAt(it)
        }
    }
}
