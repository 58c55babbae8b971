/*
 * Fetches one survey's full details (questions, dates, group and lecturer) and wraps them in a
 * ModelHolder. It does this inside a cached collection view model whose entries are keyed by
 * survey id under the surveys module name. removeCachedSurvey reaches the same module model
 * through AppState to drop one entry.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.model.ModelHolder
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.surveys.models.SurveysModuleModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey
import app.ui.AppState

class SurveyViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<String, ModelHolder, SurveysModuleModel>(arguments, SurveysModuleModel::class) {
    override suspend fun loadRemoteModel(): ModelHolder {
        return ModelHolder.Factory.create(getSurvey(arguments.getString("SURVEY_ID")!!, listOf(
            "id",
            "name",
            "headline_html",
            "can_i_fill_out",
            "did_i_fill_out",
            "questions",
            "start_date",
            "end_date",
            "group[group_number|course_name|course_unit_id|course_id|term_id|class_type]",
            "lecturer[id|first_name|last_name|email|has_email|titles|photo_urls[200x200]]",
            "survey_type",
            "faculty",
            "has_final_comment",
        )))
    }

    override fun getViewModelName(): String {
        return SurveysModuleModel.MODULE_NAME
    }

    /**
     * This is the same SURVEY_ID argument that loadRemoteModel requests, so each survey gets its
     * own cache entry; a missing id throws.
     */
    override val cacheKey: String
        get() = arguments.getString("SURVEY_ID")!!

    /** Drops a survey from the cached surveys, so it is loaded again when opened. */
    fun removeCachedSurvey(id: String) {
        (AppState.load(getViewModelName()) as SurveysModuleModel?)?.remove(id)
    }
}
