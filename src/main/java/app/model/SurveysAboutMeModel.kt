/*
 * Groups survey models by term in a TreeMap ordered by SurveyCountComparator, so iteration starts
 * at the highest orderKey; its timestamp starts at zero.
 */
package app.model

import app.ui.ListModel
import java.io.Serializable
import java.util.TreeMap
import model.TermModel

data class SurveysAboutMeModel(
    val surveys: MutableMap<TermModel, MutableList<SurveyModel>> =
        TreeMap<TermModel, MutableList<SurveyModel>>(SurveyCountComparator),
    override var lastUpdateTimestampMs: Long = 0L
) : Serializable, ListModel
