/*
 * Robolectric test of the grades screen, opened with a new-grade notification's arguments against
 * the signed-in stub server. It finds the exam report that shows grade 4 with earlier grades and
 * checks that earlier grade. It then checks that the report's toggle reveals the chart. Finally it
 * taps the course row of the surrounding statistics view and checks that the course screen opens
 * and that Back returns to the grades.
 */
package pl.edu.velvaro.mobilny.GradesModule

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import pl.edu.velvaro.mobilny.idleUntil
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.examreport.ExamReportView
import app.examreport.ExamStatisticsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.course.CourseFragment
import state.AppState

/** The grades screen against the replacement server, opened as a grade notification opens it; a course row opens the course. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GradesFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Before
    fun start() {
        // Clears the state kept under "GradesModel", so the screen cannot reuse what an earlier
        // test left there.
        AppState.remove("GradesModel")
    }


    @Test
    fun theNotifiedReportsCourseIsShownWithItsSessionsAndDistribution() {
        val activity = ScreenHost.open(GradesFragment(),
            bundleOf("ACTION" to "NEW_GRADE", "EXAM_ID" to "ER-ANA", "SESSION_NO" to "2"))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Walks the bound rows for statistics views, then each report in their containers, and
        // picks the report showing grade 4 with at least one earlier grade; null until such a row
        // is bound.
        fun reportView(): ExamReportView? = (0 until list.childCount).map { list.getChildAt(it) }
            .filterIsInstance<ExamStatisticsView>()
            .map { it.findViewById<ViewGroup>(R.id.exam_statistics_container) }
            .flatMap { reports -> (0 until reports.childCount).map { reports.getChildAt(it) as ExamReportView } }
            .firstOrNull { it.gradeView.text == "4" && it.previousGradesLayout.childCount > 0 }
        // Lays the list out 4000 pixels tall on each turn so the RecyclerView binds its rows; the
        // report appears only once the server has answered.
        idleUntil { list.layout(0, 0, 480, 4000); reportView() != null }
        assertEquals("Grades", activity.findViewById<Toolbar>(R.id.toolBar).title.toString())
        val report = reportView()!!
        assertEquals("2", (report.previousGradesLayout.getChildAt(0) as TextView).text)

        ScreenHost.tap(report.toggleHeader)
        idleUntil { report.gradesChart.gradesChart.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, report.gradesChart.gradesChart.visibility)

        // The course row opens the course's screen (the list laid out to hold it, as scrolling to it does).
        idleUntil { list.layout(0, 0, 480, 4000); reportView() != null }
        // Climbs from the report through its parents to the nearest ExamStatisticsView, whose
        // course row is the one tapped.
        ScreenHost.tap(generateSequence(reportView()!!.parent as View) { it.parent as? View }.filterIsInstance<ExamStatisticsView>().first()
            .findViewById<View>(R.id.exam_statistics_course_row))
        fun top() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        idleUntil { top() is CourseFragment }
        assertEquals("1000-ANA", top()!!.requireArguments().getString("COURSE_ID"))
        // Back returns to the grades.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(top() is GradesFragment)
    }
}
