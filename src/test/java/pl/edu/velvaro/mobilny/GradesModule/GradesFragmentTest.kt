package pl.edu.velvaro.mobilny.GradesModule

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.examreport.ExamReportView
import app.examreport.ExamStatisticsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHostActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import state.AppState
import stubs.usosapi.UsosStubServer

/** The grades screen against the replacement server, opened as a grade notification opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GradesFragmentTest {
    private lateinit var server: UsosStubServer

    @Before
    fun start() {
        server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
        AppState.remove("GradesModel")
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun theNotifiedReportsCourseIsShownWithItsSessionsAndDistribution() {
        val activity = ScreenHostActivity.open(GradesFragment(),
            bundleOf("ACTION" to "NEW_GRADE", "EXAM_ID" to "ER-ANA", "SESSION_NO" to "2"))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun reportView(): ExamReportView? = (0 until list.childCount).map { list.getChildAt(it) }
            .filterIsInstance<ExamStatisticsView>()
            .map { it.findViewById<ViewGroup>(R.id.exam_statistics_container) }
            .flatMap { reports -> (0 until reports.childCount).map { reports.getChildAt(it) as ExamReportView } }
            .firstOrNull { it.gradeView.text == "4" && it.previousGradesLayout.childCount > 0 }
        waitFor { list.layout(0, 0, 480, 4000); reportView() != null }
        val report = reportView()!!
        assertEquals("2", (report.previousGradesLayout.getChildAt(0) as TextView).text)

        report.toggleHeader.performClick()
        waitFor { report.gradesChart.gradesChart.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, report.gradesChart.gradesChart.visibility)
    }
}
