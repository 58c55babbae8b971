package pl.edu.velvaro.mobilny.attendance

import android.app.Application
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.attendance.ui.AttendanceListItem
import app.genericlist.GenericListAdapter
import app.attendance.ui.GroupId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHostActivity
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.getAttendance
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

/** The attendance screens against the replacement server, opened as their openers open them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendanceScreensTest {
    @get:Rule
    val api = SignedInServer()

    private fun <T> call(block: suspend () -> T): T = callApi(block).getOrThrow()

    @Test
    fun theLecturersListsStandUnderTheirMonthsAndOneOpensMarking() {
        val activity = ScreenHostActivity.open(UserAttendanceListsFragment())
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        val rows = (recycler.adapter as GenericListAdapter).values.filterIsInstance<AttendanceListItem>()
        assertEquals(listOf("1", "2", "3"), rows.map { it.list.id })
        val months = activity.resources.getStringArray(R.array.months)
        rows.forEach {
            assertEquals("${months[it.list.date.substring(5, 7).toInt() - 1]} ${it.list.date.take(4)}", it.header!!.sectionTitle)
        }

        recycler.layout(0, 0, 480, 2000)
        recycler.getChildAt(0).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is AttendanceFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is AttendanceFragment)
    }

    @Test
    fun aHybridListOffersRoomAndOnlineAndSavesTheMarkOfTheLastUnmarkedStudent() {
        val list = call { searchAttendanceLists("50005", "1") }.single { it.id == "2" }
        val unit = call { getCourseUnit(listOf("50005")) }.getValue("50005")
        val activity = ScreenHostActivity.open(AttendanceFragment(), bundleOf(
            "list" to list, "course_unit" to unit, "group_id" to GroupId("50005", "1")))
        val person = activity.findViewById<AttendanceCurrentPersonView>(R.id.current_person)
        idleUntil { person.binding.firstText.text.isNotEmpty() }
        assertEquals("Piotr Zieliński", person.binding.firstText.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_present).visibility)

        activity.findViewById<View>(R.id.button_remote).performClick()
        idleUntil { person.visibility == View.GONE }
        val marks = call { getAttendance("2") }.associate { it.student.id to it.attendanceMode }
        assertEquals(AttendanceMode.REMOTE, marks["2003"])
    }
}
