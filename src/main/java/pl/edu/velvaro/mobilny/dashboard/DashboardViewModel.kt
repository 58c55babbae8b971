/*
 * Loads the dashboard's data in one pass: the basic user first, since both later requests depend
 * on which modules that user has. Grades are fetched only with the grades module; those already in
 * the saved seen list are dropped. That list is passed on unchanged alongside the result. Diploma
 * exam reports are fetched only with the theses module.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.os.Bundle
import app.dashboard.CachedCourseData
import app.dashboard.CachedCourseEntry
import model.LocalizedText
import model.UserModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getLatestGrade
import pl.edu.velvaro.mobilny.usosapi.getSignableDiplomaExamReports
import state.AppState

/**
 * The dashboard's data: the signed-in user, the latest grades less those dismissed earlier in the
 * session (AppState DASHBOARD_SEEN_GRADES), and the diploma exam reports the user can sign.
 */
class DashboardViewModel(arguments: Bundle) : UsosViewModel<CachedCourseData>(arguments) {
    override fun isCachingEnabled() = true

    override fun getViewModelName() = CachedCourseData.cacheKey

    override suspend fun loadRemoteModel(): CachedCourseData {
        val user = UserModel.fromUser(getBasicUserData())
        @Suppress("UNCHECKED_CAST")
        val seenGrades = (AppState.load(AppState.Key.DASHBOARD_SEEN_GRADES) as? MutableList<CachedCourseEntry>)
            ?: mutableListOf()
        // Null when the grades module is off, as opposed to an empty list when there are no new
        // grades.
        val latestGrades = if (FeaturesChecker.isEnabled(Feature.Module.Grades, user)) {
            // Grades without an exam report are skipped; equality with the seen entries decides
            // which grades are filtered out.
            getLatestGrade().mapNotNull { grade ->
                grade.examReport?.let { report ->
                    CachedCourseEntry(report.course?.name?.let { LocalizedText(it.pl, it.en) }, report.id)
                }
            }.filterNot { it in seenGrades }.toMutableList()
        } else null
        val reports = if (FeaturesChecker.isEnabled(Feature.Module.Theses, user)) {
            // Reports without an id are dropped so that the non-null assertion in associateBy
            // always holds; a duplicate id keeps the last report.
            getSignableDiplomaExamReports().orEmpty().filter { it.id != null }.associateBy { it.id!! }
        } else emptyMap()
        return CachedCourseData(user, latestGrades, seenGrades, reports)
    }
}
