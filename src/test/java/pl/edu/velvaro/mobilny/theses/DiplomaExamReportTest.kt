/*
 * Signs a diploma exam report through SyneNiaExamReportFragment and checks that both the server
 * and the dashboard cache drop it. The test first seeds AppState with the server's signable
 * reports, because the screen and the later assertion read them from CachedCourseData. It then
 * opens the screen with the notification's extras and taps sign.
 */
package pl.edu.velvaro.mobilny.theses

import android.app.Application
import androidx.core.os.bundleOf
import app.dashboard.CachedCourseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.getSignableDiplomaExamReports
import state.AppState

/** The diploma exam report to sign, opened as the EXAM_REPORT_TO_SIGN notification opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiplomaExamReportTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    /** idleUntil given more time: the machine may be loaded. */
    private fun waitFor(condition: () -> Boolean) = idleUntil(60, condition)

    @Test
    fun signingTheReportSavesItOnTheServerAndTakesItOffTheDashboard() {
        // Polls until the call succeeds, so the server is answering before its reports are read.
        waitFor { runCatching { callApi { getSignableDiplomaExamReports() } }.isSuccess }
        // Keyed by id; a report without one throws here.
        val signable = callApi { getSignableDiplomaExamReports() }.getOrThrow().orEmpty().associateBy { it.id!! }
        AppState.saveModel(CachedCourseData(null, null, mutableListOf(), signable), CachedCourseData.cacheKey)
        val activity = ScreenHost.open(SyneNiaExamReportFragment(),
            bundleOf("event_type" to "EXAM_REPORT_TO_SIGN", "report_id" to "DR1"))
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as SyneNiaExamReportFragment
        waitFor { screen.binding.reportName.text.isNotEmpty() }
        assertEquals("A room booking system", screen.binding.thesesTitles.text.toString())
        assertEquals("Passed", screen.binding.examResult.text.toString())

        ScreenHost.tap(screen.binding.signButton)
        // Comparing with false keeps the wait going while the cache entry is missing, as well as
        // while it still holds DR1.
        waitFor { AppState.get<CachedCourseData>(CachedCourseData.cacheKey)?.signableDiplomaExamReports?.containsKey("DR1") == false }
        assertFalse(AppState.get<CachedCourseData>(CachedCourseData.cacheKey)!!.signableDiplomaExamReports.containsKey("DR1"))
        assertFalse(callApi { getSignableDiplomaExamReports() }.getOrThrow().orEmpty().any { it.id == "DR1" })
        // Removes the seeded entry so AppState does not carry it into later tests.
        AppState.remove(CachedCourseData.cacheKey)
    }
}
