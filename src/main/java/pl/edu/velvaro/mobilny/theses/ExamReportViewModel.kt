package pl.edu.velvaro.mobilny.theses

import android.os.Bundle
import core.AppState
import core.ListModel
import data.CachedCourseData
import app.theses.model.ExamReportModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getDiplomaExamReport

class ExamReportViewModel(arguments: Bundle) : UsosViewModel(arguments) {
    /**
     * Non-null assertion: constructing this view model without a "report_id" argument throws at
     * once.
     */
    private val reportId = arguments.getString("report_id")!!
    override val available = true

    /**
     * Never treats a newly loaded model as matching the current one.
     */
    override fun isSameModel(model: ListModel): Boolean {
        return false
    }

    override suspend fun loadReport(): ListModel {
        val examReport = getDiplomaExamReport(reportId)

        return ExamReportModel(examReport)
    }

    override fun loadCachedModel(): ListModel? {
        val cachedData: CachedCourseData? = AppState.get(CachedCourseData.cacheKey)
        // A missing cache entry, or a report not cached under this id, gives null, so there is no
        // cached model to show.
        val cachedExamReport = cachedData?.signableDiplomaExamReports?.get(reportId)

        return if (cachedExamReport != null) {
            ExamReportModel(cachedExamReport)
        } else {
            null
        }
    }

    override fun applyModel(model: ListModel) {
    }

    fun removeFromCache() {
        val cachedData: CachedCourseData = AppState.get(CachedCourseData.cacheKey) ?: return

        // Copies the map and stores a new CachedCourseData rather than changing the cached
        // instance. Does nothing if no course data is cached.
        cachedData.signableDiplomaExamReports.toMutableMap().let { mutableMap ->
            mutableMap.remove(reportId)

            AppState.put(
                cachedData.copy(
                    signableDiplomaExamReports = mutableMap,
                ),
                CachedCourseData.cacheKey,
            )
        }
    }
}
