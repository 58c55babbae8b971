/*
 * Each test opens DashboardFragment against SignedInServer in English and waits for the
 * asynchronous sections before tapping. rows reads a section's text rows. After each tap the test
 * waits for the container's fragment to change, and onBackPressed returns to the dashboard before
 * the next step.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import dashboard.actions.DismissItemUpdate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.theses.SyneNiaExamReportFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.idleUntil

/**
 * The dashboard lists the server's latest grades (one row per grade) and the reports to sign; a
 * dismissed course stays away after a reload; the grades section's action opens the grades; the
 * user card opens the profile and the surveys and protocols sections their lists; a report to sign,
 * a news row and a protocol row (after its session choice) open their screens, All news the news.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardTest {
    @get:Rule val api = SignedInServer()
    @get:Rule val english = EnglishTexts()

    /**
     * Reads a SummaryView's content rows, each cast to TextView; this suits sections with text
     * rows, not grades, whose content is a RecyclerView.
     */
    private fun rows(activity: MainActivity, section: Int) = activity.findViewById<SummaryView>(section).contentContainer
        .let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) as TextView } }

    private fun tap(view: View) = ScreenHost.tap(view)

    @Test
    fun latestGradesDismissedCourseStaysAwayAndActionOpensGrades() {
        val activity = ScreenHost.open(DashboardFragment())
        val dashboard = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as DashboardFragment
        val grades = activity.findViewById<SummaryView>(R.id.gradesSummary)
        val rows = grades.contentContainer.getChildAt(0) as RecyclerView
        // Elvis binds tighter than the comparison, so a missing adapter counts as zero rows and
        // the wait goes on.
        idleUntil { rows.adapter?.itemCount ?: 0 > 0 }
        // Algebra, programming and the two analysis sessions, newest first.
        assertEquals(4, rows.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.examReportsSummary).visibility)

        // Dismissing row 2, the first analysis session, hides the whole course: 4 rows minus both
        // analysis sessions leaves 2. refresh() then reloads to show that the dismissal survives.
        dashboard.viewModel.updateModel(DismissItemUpdate(2), post = true)
        dashboard.viewModel.refresh()
        idleUntil { dashboard.viewModel.modelData.value?.latestGrades?.size == 2 }
        // Only algebra's exercise grade and programming remain, in their original order.
        assertEquals(listOf("ER-ALG-CW", "ER-PRG"), dashboard.viewModel.modelData.value!!.latestGrades!!.map { it.gradeId })

        tap(grades.actionButton)
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is GradesFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is GradesFragment)
    }

    @Test
    fun theUserCardOpensTheProfileAndTheSurveysAndProtocolsActionsTheirLists() {
        val activity = ScreenHost.open(DashboardFragment())
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) }
        val card = activity.findViewById<UserInfoView>(R.id.user_info)
        idleUntil { card.nameView.text.isNotEmpty() }
        // The card shows the full name and, as the status line, the title "mgr".
        assertEquals("Anna Nowak", card.nameView.text.toString())
        assertEquals("mgr", card.statusView.text.toString())
        tap(card)
        idleUntil { screen() is UserDisplayFragment }
        // The card opens the signed-in user's profile, with id "1001".
        assertEquals("1001", screen()!!.arguments?.getString("USER_ID"))

        // Going back restores the dashboard so the next section's action button can be tapped.
        activity.onBackPressed()
        tap(activity.findViewById<SummaryView>(R.id.surveysSummary).actionButton)
        idleUntil { screen() is SurveysListFragment }
        assertTrue(screen() is SurveysListFragment)
        activity.onBackPressed()
        tap(activity.findViewById<SummaryView>(R.id.protocolsSummary).actionButton)
        idleUntil { screen() is ProtocolsListFragment }
        assertTrue(screen() is ProtocolsListFragment)
    }

    @Test
    fun allNewsANewsRowAndTheReportToSignOpenTheirScreens() {
        val activity = ScreenHost.open(DashboardFragment())
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) }
        val allNews = { activity.findViewById<SummaryView>(R.id.newsSummary).actionButton }
        // The news section loads on its own, so its All news button is tapped only once it is
        // shown.
        idleUntil { allNews().isShown }
        tap(allNews())
        idleUntil { screen() is ArticlesListFragment }
        assertTrue(screen() is ArticlesListFragment)
        activity.onBackPressed()
        // After going back, the dashboard is rebuilt, so the wait covers both the fragment and its
        // news rows.
        idleUntil { screen() is DashboardFragment && rows(activity, R.id.newsSummary).isNotEmpty() }
        val news = rows(activity, R.id.newsSummary)
        assertEquals(listOf("A new computer lab", "University open days", "Physics seminar"), news.map { it.text.toString() })
        tap(news[1])
        idleUntil { (screen() as? ArticleWrapperFragment)?.view != null }
        // The article pager opens at the tapped row's position: the second row gives page 1.
        assertEquals(1, screen()!!.requireView().findViewById<ViewPager>(R.id.vpPager).currentItem)

        activity.onBackPressed()
        idleUntil { screen() is DashboardFragment && rows(activity, R.id.examReportsSummary).isNotEmpty() }
        // single() requires exactly one report to sign, which must be "DR1".
        tap(rows(activity, R.id.examReportsSummary).single())
        idleUntil { screen() is SyneNiaExamReportFragment }
        assertEquals("DR1", screen()!!.arguments?.getString("report_id"))
    }

    @Test
    fun aProtocolRowAsksForItsSessionAndOpensItsGrades() {
        val activity = ScreenHost.open(DashboardFragment())
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) }
        // The lab row is found by its text rather than by position.
        val lab = { rows(activity, R.id.protocolsSummary).firstOrNull { it.text == "Databases, laboratory" } }
        idleUntil { lab() != null }
        tap(lab()!!)
        // Tapping a protocol row first asks for the session in a list dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sessions = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("First session", "Resit"), (0 until sessions.count).map { sessions.adapter.getItem(it).toString() })
        ScreenHost.tapItem(sessions, 0)
        idleUntil { screen() is EditGradesFragment }
        // Choosing the first entry opens the protocol's grades with "EXAMREP_ID" "ER-BD-LAB" and
        // "SESSION_NO" "1", a string.
        assertEquals(listOf("ER-BD-LAB", "1"), screen()!!.arguments!!.run { listOf(getString("EXAMREP_ID"), getString("SESSION_NO")) })
    }
}
