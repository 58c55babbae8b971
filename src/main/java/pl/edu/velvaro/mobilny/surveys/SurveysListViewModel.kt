/*
 * Loads the surveys the user still has to fill out and caches them inside the surveys module model
 * kept in AppState under SurveysModuleModel.KEY. Loading and saving both go through that single
 * stored entry, with a cache timeout of one hour.
 */
package pl.edu.velvaro.mobilny.surveys

import appstate.AppState
import app.model.ModelHolder
import app.model.SurveysListModel
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.surveys.models.SurveysModuleModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill

class SurveysListViewModel(arguments: Bundle) : UsosViewModel<SurveysListModel>(arguments) {
    override suspend fun loadRemoteModel(): SurveysListModel {
        val fields = listOf("id", "name", "start_date", "end_date", "can_i_fill_out", "did_i_fill_out", "group[course_name|class_type|course_id]", "faculty", "survey_type", "lecturer[first_name|last_name]")
        val surveys = getSurveysToFill(false, fields)

        return SurveysListModel(ModelHolder.toModels(surveys).toMutableList())
    }

    override fun isCachingEnabled() = true

    /**
     * The same key names the view model and the AppState entry.
     */
    val cacheKey = SurveysModuleModel.KEY
    override fun getViewModelName(): String = cacheKey
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    override fun getCacheTimeoutMs() = 60 * 60 * 1000L

    /**
     * Returns null when nothing is stored or the stored module model has no surveys list.
     */
    override fun loadCachedModel(): SurveysListModel? = AppState.load(cacheKey).let {
        (it as SurveysModuleModel?)?.surveysList
    }

    override fun cacheModel(model: SurveysListModel) {
        // Falls back to a fresh module model when nothing is cached yet
        val moduleModel = (AppState.load(cacheKey)
            ?: SurveysModuleModel::class.java.getDeclaredConstructor().newInstance()) as SurveysModuleModel
        // copy keeps the other fields of the stored module model and replaces only surveysList.
        AppState.save(SurveysModuleModel.KEY, moduleModel.copy(surveysList = model))
    }
}
