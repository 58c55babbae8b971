/*
 * Re-fetches only the filled-out count for each survey in the about-me list and writes the new
 * counts back into the model.
 */
package app.surveys

import app.model.SurveysAboutMeModel
import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveys

suspend fun SurveysAboutMeListViewModel.refreshFilledCounts() {
    val model = modelData.value
    val ids = (model as SurveysAboutMeModel?)?.surveys?.values?.flatten()?.mapNotNull { it.id }
            ?: emptyList()
    // With no survey ids there is nothing to ask for, so the API call is skipped.
    if (ids.isEmpty()) {
        return
    }
    val fields = listOf("filled_out_count")
    val surveys = getSurveys(ids, fields)
    updateModel({
        this.surveys.values
                .flatten()
                .forEach { survey ->
                    survey.filledOutCount = surveys[survey.id]?.filledOutCount ?: return@forEach
                }
    }, post = true)
}
