/*
 * Drives a lecturer's course tests through MainActivity. It goes from the test list into
 * TestNodesFragment, whose adapter rows name node ids, and down to a task's points for each
 * student. It also goes from a student's profile into an exam report and into a grade node. Every
 * change is made through the screens and read back from the server, through getTestsNode2 or the
 * server db. The helpers find the fragment in the container, return a node's adapter only once
 * that node's fragment has its view, and tap rows by title after forcing layout.
 */
package pl.edu.velvaro.mobilny.welranor

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import stubs.usosapi.Obj
import views.StudentGradeSectionView
import android.widget.Button
import android.widget.EditText
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.tests.ui.NodeInfoView
import app.tests.ui.NodeItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.welranor.adapters.SoldeNiaAdapter
import views.ExpandableSectionView
import welranor.adapters.TestNodeAdapter
import welranor.adapters.TestNodeHeader
import welranor.adapters.TestNodeItem

/** A lecturer's course tests: the tree as the test list or a student's profile opens it, grading a task's points or a grade node's grade, hiding a node from students. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LecturerTestsTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    /** idleUntil given more time: the machine may be loaded. */
    private fun waitFor(condition: () -> Boolean) = idleUntil(60, condition)

    /**
     * The fragment currently shown in the main container.
     */
    private fun MainActivity.top(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    /**
     * Returns null until the top fragment is a TestNodesFragment for node current with its view
     * created, so callers poll it. A fragment with no TEST_NODE_CURRENT argument counts as node
     * "100".
     */
    private fun MainActivity.nodeRows(current: String): TestNodeAdapter? = (top() as? TestNodesFragment)
        ?.takeIf { it.view != null && it.arguments?.getString("TEST_NODE_CURRENT", "100") == current }
        ?.binding?.recyclerView?.adapter as? TestNodeAdapter

    /**
     * ScreenHost.laidOut forces a layout so that the rows exist as children.
     */
    private fun RecyclerView.laidOutChildren() = ScreenHost.laidOut(this).children.toList()

    /**
     * Taps the container of the one NodeItemView with this title. single() throws if none or
     * several match.
     */
    private fun MainActivity.openRow(title: String) = ScreenHost.tap((top() as TestNodesFragment).binding.recyclerView.laidOutChildren()
        .filterIsInstance<NodeItemView>().single { it.titleView.text == title }.container)

    @Test
    fun theTestsTreeLeadsToATaskWhosePointsAreCheckedAndSaved() {
        val activity = ScreenHost.open(WelraNorListFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter becomes a GenericListAdapter once the tests have loaded.
        waitFor { list.adapter is GenericListAdapter }
        val test = (list.adapter as GenericListAdapter).items.filterIsInstance<GenericListItemContent>().single()
        assertEquals("Databases", test.title)
        ScreenHost.tapRow(list, (list.adapter as GenericListAdapter).items.indexOf(test))

        waitFor { activity.nodeRows("100") != null }
        val root = activity.nodeRows("100")!!.values
        // The first row is the node's own header, followed by its children.
        assertEquals(listOf("100", "110", "120"), root.map { (it as? TestNodeHeader)?.nodeId ?: (it as TestNodeItem).nodeId })
        // The test's maximum counts each task once, not again in its folder's sum.
        assertEquals(0, (root[0] as TestNodeHeader).maxPoints.compareTo(40.toBigDecimal()))
        activity.openRow("Projects")
        waitFor { activity.nodeRows("110") != null }
        assertEquals(listOf("110", "111", "112"), activity.nodeRows("110")!!.values.map { (it as? TestNodeHeader)?.nodeId ?: (it as TestNodeItem).nodeId })
        activity.openRow("Project 1: schema")

        // Opening a task shows the list of students' points under a SoldeNiaAdapter.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter is SoldeNiaAdapter }
        val row = activity.findViewById<RecyclerView>(R.id.recycler_view).laidOutChildren()
            .filterIsInstance<ExpandableSectionView>().single { it.currentState.points.student?.id == "2003" }
        // Tapping the header opens the section's points field and save button.
        ScreenHost.tap(row.findViewById(R.id.section_header))
        // Reads the student's stored points for node 111 on every call. A null value means no
        // points are saved.
        fun saved() = callApi { getTestsNode2("111", listOf("task_node_details")) }.getOrThrow()!!
            .taskNodeDetails!!.allStudentsPoints!!.single { it.student?.id == "2003" }.points
        // Above the maximum (20), more decimals than the precision (1), below the minimum (0): refused here.
        for (points in listOf("25", "12.55", "-1")) {
            row.findViewById<EditText>(R.id.section_points).setText(points)
            ScreenHost.tap(row.findViewById<Button>(R.id.section_save))
            assertNull(saved())
        }
        // A trailing zero is no decimal place.
        row.findViewById<EditText>(R.id.section_points).setText("14.50")
        ScreenHost.tap(row.findViewById<Button>(R.id.section_save))
        waitFor { saved() != null }
        // The stored value is compared by compareTo, so 14.5 matches whatever scale the server
        // keeps.
        assertEquals(0, saved()!!.compareTo("14.5".toBigDecimal()))

        // The header's button, shown once the header is opened, hides the task from students.
        fun visible() = callApi { getTestsNode2("111", listOf("visible_for_students")) }.getOrThrow()!!.isVisibleForStudents
        // NodeInfoView is the task's header row, and its titleContainer has to be tapped before
        // the visibility button can be tapped.
        val header = activity.findViewById<RecyclerView>(R.id.recycler_view).laidOutChildren().filterIsInstance<NodeInfoView>().single()
        ScreenHost.tap(header.titleContainer)
        ScreenHost.tap(header.buttonVisibilityFlip)
        // visible() asks the server each time, so the wait ends only once the change is stored.
        waitFor { visible() == false }
        assertEquals(false, visible())
    }

    @Test
    fun aStudentsProfileOpensTheirProtocolAndTheirTestWhoseGradeNodeIsGradedAndShown() {
        val profile = UserDisplayFragment()
        val activity = ScreenHost.open(profile, bundleOf("USER_ID" to "2001"))
        waitFor { profile.viewModel.modelData.value != null }
        // An exam report row opens the student's grades in that report.
        ScreenHost.tap(profile.listView.findViewById<ViewGroup>(R.id.protocolList).getChildAt(0))
        waitFor { activity.top() is EditStudentGradeFragment }
        val protocol = activity.top()!!.requireArguments()
        assertEquals("2001", protocol.getString("STUDENT_ID"))
        // The protocol id passed on must be one of the reports the profile loaded.
        assertTrue(profile.viewModel.modelData.value!!.examReports!!.any { it.id == protocol.getString("PROTOCOL_ID") })
        activity.onBackPressed()
        // Runs the back navigation before the profile's next row is tapped.
        shadowOf(Looper.getMainLooper()).idle()

        // A test row opens the test's tree for this student; the grade node lists only them.
        ScreenHost.tap(profile.listView.findViewById<ViewGroup>(R.id.examineeTestsList).getChildAt(0))
        waitFor { activity.nodeRows("100") != null }
        activity.openRow("Final grade")
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter is SoldeNiaAdapter }
        // A function rather than a value because the list reloads after saving, so the row is
        // looked up again each time.
        fun row() = activity.findViewById<RecyclerView>(R.id.recycler_view).laidOutChildren().filterIsInstance<StudentGradeSectionView>().single()
        // The grade stored before the test, shown as the row's subtitle.
        assertEquals("4,5", row().findViewById<TextView>(R.id.section_subtitle).text.toString())
        ScreenHost.tap(row().findViewById(R.id.section_header))
        // Picks the spinner entry at index 5. The idle pass lets the selection take effect before
        // saving.
        row().findViewById<Spinner>(R.id.section_grade).setSelection(5)
        shadowOf(Looper.getMainLooper()).idle()
        ScreenHost.tap(row().findViewById<Button>(R.id.section_save))

        // The grade is sent by its order key, stored as its symbol, and shown once the list reloads.
        @Suppress("UNCHECKED_CAST")
        fun saved() = (api.server.db["test_grades"] as List<Obj>).single { it["node_id"] == "120" && it["student_id"] == "2001" }["grade_value"]
        // Waits for both the stored value and the reloaded row, since the row changes only after
        // the list reloads.
        waitFor { saved() == "5" && row().findViewById<TextView>(R.id.section_subtitle).text.toString() == "5" }
        assertEquals("5", saved())
        assertEquals("5", row().findViewById<TextView>(R.id.section_subtitle).text.toString())
    }
}
