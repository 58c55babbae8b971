/*
 * Builds the model of surveys about the current user, grouped by academic term. It fetches the
 * surveys, collects the term ids of each survey's first conducted group, fetches those terms, and
 * files each survey under its term. The result is a sorted map stamped with the current time.
 */
package pl.edu.velvaro.mobilny.surveys

import model.LocalizedText
import model.TermModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysAboutMe
import pl.edu.velvaro.mobilny.usosapi.getTerms
import android.os.Bundle
import app.model.SurveyCountComparator
import app.model.SurveyModel
import app.model.SurveysAboutMeModel
import util.AttendanceClock
import java.util.TreeMap

class SurveysAboutMeListViewModel(arguments: Bundle) : UsosViewModel<SurveysAboutMeModel>(arguments) {
    override suspend fun loadRemoteModel(): SurveysAboutMeModel {
        val fields = listOf("id", "filled_out_count", "entitled_count", "can_i_view_results", "name", "groups_conducted[course_name|class_type|course_id|term_id]")
        val surveys = getSurveysAboutMe(fields) ?: emptyList()

        // Only the first conducted group's term counts, and surveys with no groups or no term id
        // add nothing; surveys in terms A, A, B give the ids [A, B].
        val termIds = surveys
            .mapNotNull { it.groupsConducted }
            .filter { it.isNotEmpty() }
            .mapNotNull { it.first().termId }
            .distinct()
        // Skips the terms request when no survey has a term, and turns a null reply into an empty
        // map.
        val terms = if (termIds.isEmpty()) emptyMap() else getTerms(termIds).orEmpty()

        val surveysByTerm = TreeMap<TermModel, MutableList<SurveyModel>>(SurveyCountComparator)
        terms.values.filterNotNull().map{
            // A term without an order key gets 0.
            TermModel(it.id, it.name?.let{ n -> LocalizedText(n.pl, n.en)}, it.orderKey?.toLong() ?: 0)
        }.forEach{ term ->
            val termSurveys = surveys.filter{
                // A survey whose term was not returned by getTerms ends up under no term.
                it.groupsConducted?.firstOrNull()?.termId == term.id
            }.map{
                SurveyModel.Factory.fromSurvey(it, null)
            }.toMutableList()
            surveysByTerm[term] = termSurveys
        }

        return SurveysAboutMeModel(surveysByTerm, AttendanceClock.now())
    }

    override fun isCachingEnabled() = true
}
