/*
 * Loads one diploma exam report, picked by the "report_id" argument, and wraps it in an
 * ExamReportModel. The report comes either from the remote API or from the CachedCourseData held
 * in AppState. removeFromCache drops that report's entry from the cached data and saves the result
 * back under the same key.
 */
package pl.edu.velvaro.mobilny.theses

import android.os.Bundle
import core.AppState
import app.dashboard.CachedCourseData
import app.theses.model.ExamReportModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getDiplomaExamReport

class ExamReportViewModel(arguments: Bundle) : UsosViewModel<ExamReportModel>(arguments) {
    /**
     * The !! throws when the Bundle has no "report_id" string, so the view model cannot be built
     * without one.
     */
    private val reportId = arguments.getString("report_id")!!
    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): ExamReportModel {
        val examReport = getDiplomaExamReport(reportId)

        return ExamReportModel(examReport)
    }

    override fun loadCachedModel(): ExamReportModel? {
        val cachedData: CachedCourseData? = AppState.get(CachedCourseData.cacheKey)
        // Returns null when nothing is cached or when the cached map has no entry for this id.
        val cachedExamReport = cachedData?.signableDiplomaExamReports?.get(reportId)

        return if (cachedExamReport != null) {
            ExamReportModel(cachedExamReport)
        } else {
            null
        }
    }

    fun removeFromCache() {
        // If no CachedCourseData is stored, there is nothing to remove and the method returns
        // without saving.
        val cachedData: CachedCourseData = AppState.get(CachedCourseData.cacheKey) ?: return

        // The entry is removed from a mutable copy of the map, and a copied CachedCourseData
        // holding that map is saved over the old one under the same cache key.
        cachedData.signableDiplomaExamReports.toMutableMap().let { mutableMap ->
            mutableMap.remove(reportId)

            AppState.saveModel(
                cachedData.copy(
                    signableDiplomaExamReports = mutableMap,
                ),
                CachedCourseData.cacheKey,
            )
        }
    }
}
