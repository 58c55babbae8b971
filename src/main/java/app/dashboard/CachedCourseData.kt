/*
 * The lists are mutable and shared by everything holding this instance, so changes to them show
 * wherever it is read. lastUpdateTimestampMs defaults to construction time and can be reset.
 */
package app.dashboard

import app.ui.ListModel
import model.UserModel
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport

/**
 * The dashboard's model, kept in AppState under [cacheKey]: the signed-in user, the latest grades
 * not yet dismissed, the grades dismissed (seen), and the diploma exam reports waiting for the
 * user's signature by report id.
 */
data class CachedCourseData(
    val user: UserModel?,
    val latestGrades: MutableList<CachedCourseEntry>?,
    val seenGrades: MutableList<CachedCourseEntry>,
    val signableDiplomaExamReports: Map<String, DiplomaExamReport>,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis(),
) : ListModel {
    companion object {
        /**
         * Reading and writing the cached model must use this same string key.
         */
        const val cacheKey = "pl.edu.velvaro.mobilny.dashboard.DashboardViewModel"
    }
}
