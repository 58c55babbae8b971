/*
 * Defines the survey module's model, which holds a surveys list (empty by default) and exposes its
 * fully qualified class name as both module name and key.
 */
package pl.edu.velvaro.mobilny.surveys.models

import app.model.ModelHolder
import app.model.SurveysListModel
import pl.edu.velvaro.mobilny.base.ModelCollection

data class SurveysModuleModel @JvmOverloads constructor(
        val surveysList: SurveysListModel = SurveysListModel(ArrayList())
) : ModelCollection<ModelHolder>() {
    companion object {
        val qualifiedName: String = SurveysModuleModel::class.qualifiedName!!
        val MODULE_NAME = qualifiedName
        val KEY = qualifiedName
    }
}
