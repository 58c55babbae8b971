/*
 * Drives a student's course-tests screens through ScreenHost against the SignedInServer rule's
 * server and checks what they render. The first test goes from the TestsListFragment list into a
 * test's node tree and expands its points row. The second opens GarleZoFragment straight from
 * notification-style arguments. Both wait on treeRows, which stays null until the tree's adapter
 * is attached, so every assertion reads loaded rows rather than an empty screen.
 */
package pl.edu.velvaro.mobilny.tests

import android.app.Application
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import tests.adapters.TestFolderInfo
import tests.adapters.TestNodeAdapter
import ui.stats.PointsRowView

/** A student's course tests against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseTestsTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * The fragment now in the activity's container, or null before one is attached.
     */
    private fun MainActivity.top(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    /**
     * Null until the top fragment is a GarleZoFragment whose view exists and whose mainView is a
     * RecyclerView already holding a TestNodeAdapter, so it also serves as the signal that loading
     * has finished.
     */
    private fun MainActivity.treeRows(): RecyclerView? =
        ((top() as? GarleZoFragment)?.takeIf { it.view != null }?.mainView as? RecyclerView)?.takeIf { it.adapter is TestNodeAdapter }

    @Test
    fun aTestFromTheListShowsTheStudentsPointsAndTheirDistribution() {
        val activity = ScreenHost.open(TestsListFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.adapter is GenericListAdapter }
        val test = (list.adapter as GenericListAdapter).items.filterIsInstance<GenericListItemContent>().single()
        assertEquals("Limited to 1 group: 1, 1000-ALG", test.description)

        ScreenHost.tapRow(list, (list.adapter as GenericListAdapter).items.indexOf(test))
        idleUntil { activity.treeRows() != null }
        val rows = activity.treeRows()!!
        // A RecyclerView creates child views only when laid out; the 480 by 2000 box gives it room
        // to create the points row.
        rows.layout(0, 0, 480, 2000)
        val points = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<PointsRowView>().single()
        assertEquals("18.5", points.valueText.text.toString())

        ScreenHost.tap(points.headerLayout)
        idleUntil { points.pointChart.pointChart.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, points.pointChart.pointChart.visibility)
    }

    @Test
    fun aNotifiedNodeOpensItsFolderWhoseHeaderTotalsItsTasks() {
        val activity = ScreenHost.open(GarleZoFragment(), bundleOf("ACTION" to "NEW_TEST", "TEST_OPEN_NODE_ID" to "111", "TEST_ROOT_NODE_ID" to "100"))
        // Opened on node 111, the fragment is expected to move its current node to folder 110 and
        // to load the tree, so the test waits for both together.
        idleUntil { activity.top()?.arguments?.getString("TEST_NODE_CURRENT") == "110" && activity.treeRows() != null }
        val rows = (activity.treeRows()!!.adapter as TestNodeAdapter).values
        assertEquals(listOf("110", "111", "112"), rows.map { it.nodeId })
        // compareTo is used, not equals, because BigDecimal equals also compares scale: 40.00 and
        // 40 compare as 0 but are not equal.
        assertEquals(0, (rows[0] as TestFolderInfo).maxPoints.compareTo(40.toBigDecimal()))
        // The folder's own maximum, which the server sums from its tasks.
        assertTrue("Out of 40 points" in (rows[0] as TestFolderInfo).details.map { it.first })
    }
}
