/*
 * Predicate matching a model holder whose id equals the given survey id.
 */
package app.surveys

import app.model.ModelHolder

class SurveyIdMatcher(private val surveyId: String) : (ModelHolder) -> Boolean {

    override fun invoke(holder: ModelHolder) = holder.id == surveyId
}
