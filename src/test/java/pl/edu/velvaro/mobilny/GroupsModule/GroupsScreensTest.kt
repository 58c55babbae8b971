/*
 * Robolectric tests of the groups screens against the stub server, each opened in MainActivity
 * with English texts. The first test lists groups by term, opens one and checks its details and
 * its sorted participant list. The second opens a lecturer's group and follows its attendance row
 * to the attendance lists. The third turns on grouping by course and expands a course to its
 * groups. Rows are found by their text through texts, after the list is laid out tall enough to
 * bind them.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.attendance.ui.ListsItem
import app.genericlist.GenericListAdapter
import app.groups.ui.GroupParticipant
import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import state.AppState
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListViewModel
import pl.edu.velvaro.mobilny.idleUntil

/** The class groups list (drawer), a group opened from it and a taught group's attendance lists, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupsScreensTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * Collects every TextView under view depth-first in child order, so positions in the result
     * follow the on-screen order of rows; a view that is neither a group nor a text gives nothing.
     */
    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull(view as? TextView)

    @Test
    fun groupsByTermOpenAGroupWithItsDetailsAndParticipants() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        val activity = ScreenHost.open(GroupsListFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.layout(0, 0, 480, 6000); texts(list).any { it.text == "Linear algebra" } }
        // Flattened once, so both titles' indexes come from the same pass; a missing title gives
        // -1 and fails the order check below.
        val shown = texts(list).map { it.text.toString() }
        // The newest term's groups first, the older term's after.
        assertTrue(shown.indexOf("Linear algebra") in 0 until shown.indexOf("Mathematical analysis"))
        assertTrue(shown.contains("Lecture, group 1, 1000-ALG"))

        ScreenHost.tap((0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> texts(row).any { it.text == "Lecture, group 1, 1000-ALG" } })
        val title = { activity.findViewById<TextView>(R.id.course_title) }
        // The title view exists only once the group screen is shown, hence the safe calls until
        // its text is filled.
        idleUntil { title()?.text?.isNotEmpty() == true }
        assertEquals("Linear algebra", title().text.toString())
        assertEquals("Lecture, group 1", activity.findViewById<TextView>(R.id.coordinator_title).text.toString())
        assertEquals("Mathematics Building, 101", activity.findViewById<TextView>(R.id.class_location).text.toString())
        assertTrue(texts(activity.findViewById(R.id.assigned_persons_holder)).any { it.text.contains("Wójcik") })
        assertEquals(2, activity.findViewById<ViewGroup>(R.id.group_class_holder).childCount)

        // The participants sit in the GroupFragment's ListView after its header rows, so positions
        // are shifted by headerViewsCount before the sorted last names are compared.
        val members = activity.supportFragmentManager.fragments.filterIsInstance<GroupFragment>().single().binding.listView
        val participants = (0 until members.adapter.count - members.headerViewsCount)
            .map { (members.adapter.getItem(it + members.headerViewsCount) as GroupParticipant).user.lastName }
        assertEquals(listOf("Kaczmarek", "Kowalski", "Lewandowska", "Nowak", "Wiśniewska", "Zieliński"), participants)
    }

    @Test
    fun aLecturersGroupOpensItsAttendanceListsFromTheAttendanceRow() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        // The lists an earlier test's screen kept for this group would stand in for the server's.
        AppState.remove(AttendanceListViewModel::class.qualifiedName!!)
        val activity = ScreenHost.open(GroupsListFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Null until a row with this group's text is bound, so it serves first as the wait
        // condition and then as the tap target.
        val group = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.text == "Laboratory, group 1, 1000-BD" } } }
        idleUntil { list.layout(0, 0, 480, 6000); group() != null }
        ScreenHost.tap(group()!!)
        // The signed-in user teaches this group, which has two attendance lists.
        val row = { activity.findViewById<View>(R.id.attendance_layout_background) }
        // isShown holds only when the row and all its ancestors are visible and attached, which
        // happens once the group's details have loaded.
        idleUntil { row()?.isShown == true }
        assertEquals("Attendance (2)", activity.findViewById<TextView>(R.id.attendance_layout_text).text.toString())
        assertTrue(row().isEnabled)
        ScreenHost.tap(row())

        val screen = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? AttendanceListFragment }
        // The ids of the ListsItem rows held by the attendance screen's list adapter; empty while
        // the screen or its adapter is absent.
        fun lists() = (screen()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? GenericListAdapter)
            ?.values.orEmpty().filterIsInstance<ListsItem>().map { it.list.id }
        idleUntil { lists().isNotEmpty() }
        assertEquals(listOf("1", "2"), lists())
    }

    @Test
    fun byCourseTheCoursesOpenToTheirGroups() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        // commit writes synchronously, so the setting is in place before the list screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean("aggregate_groups_by_course", true).commit()
        val activity = ScreenHost.open(GroupsListFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val course = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.text == "Linear algebra" } } }
        idleUntil { list.layout(0, 0, 480, 6000); course() != null }
        // Collapsed at first: the course row shows without its groups' type labels.
        assertTrue(texts(list).none { it.text == "Lecture" })

        // Tapping the row's toggle arrow expands the course; the list is laid out again on each
        // turn to bind the new rows.
        ScreenHost.tap(course()!!.findViewById<View>(R.id.toggle_arrow))
        idleUntil { list.layout(0, 0, 480, 6000); texts(list).any { it.text == "Lecture" } }
        assertTrue(texts(list).any { it.text == "group 1" })
    }
}
