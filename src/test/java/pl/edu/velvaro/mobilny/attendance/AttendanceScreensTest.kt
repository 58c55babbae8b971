/*
 * Opens each attendance screen through ScreenHost with the same arguments its opener passes,
 * against a signed-in stub server. It checks both what the screen shows and what reached the
 * server. call runs a suspending API function through callApi and unwraps the result, so setup and
 * verification use the same stub data the screens read and write. idleUntil, and idleLong with its
 * longer limit, waits for loads, dialogs and server changes. Recycler-based checks lay the list
 * out first so that rows exist as child views.
 */
package pl.edu.velvaro.mobilny.attendance

import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.DialogInterface
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.attendance.ui.ListsItem
import org.robolectric.shadows.ShadowDialog
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.attendance.ui.AttendanceDetailView
import app.attendance.ui.AttendanceListItem
import android.widget.TextView
import app.genericlist.GenericListAdapter
import app.attendance.ui.GroupId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.getAttendance
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

/** The attendance screens against the replacement server, opened as their openers open them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendanceScreensTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * getOrThrow rethrows a failed call's exception, so a setup or verification call that fails
     * ends the test there.
     */
    private fun <T> call(block: suspend () -> T): T = callApi(block).getOrThrow()

    /** Taps [view] as a user can: only when it is shown and enabled. */
    private fun tap(view: View) = ScreenHost.tap(view)

    @Test
    fun theLecturersListsStandUnderTheirMonthsAndOneOpensMarking() {
        val activity = ScreenHost.open(UserAttendanceListsFragment())
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        val rows = (recycler.adapter as GenericListAdapter).values.filterIsInstance<AttendanceListItem>()
        // Rows are in list-id order 1, 2, 3 in the stub's data.
        assertEquals(listOf("1", "2", "3"), rows.map { it.list.id })
        // The month comes from characters 5 to 7 of the date. For "2026-01-05 14:15:00", "01"
        // gives index 0, so the header reads months[0] followed by 2026.
        val months = activity.resources.getStringArray(R.array.months)
        rows.forEach {
            assertEquals("${months[it.list.date.substring(5, 7).toInt() - 1]} ${it.list.date.take(4)}", it.header!!.sectionTitle)
        }

        // Each month's header is drawn, in a space of its own above the month's first list: no list lies under one.
        ScreenHost.laidOut(recycler)
        // Robolectric's shadow canvas records the text it is asked to draw, so the drawn headers
        // can be read back. The bitmap only has to be tall enough for every row.
        val canvas = Canvas(Bitmap.createBitmap(480, 4000, Bitmap.Config.ARGB_8888))
        recycler.draw(canvas)
        val drawn = shadowOf(canvas).run { (0 until textHistoryCount).map { getDrawnTextEvent(it).text } }
        // Headers are drawn in upper case, so the drawn text is compared with each title in upper
        // case.
        rows.forEach { assertTrue(it.header!!.sectionTitle.uppercase() in drawn) }
        // Child index stands for adapter position here, which holds because every row fits in the
        // laid-out area.
        val spaces = rows.indices.map { recycler.layoutManager!!.getTopDecorationHeight(recycler.getChildAt(it)) }
        assertTrue(spaces[0] > 0)
        // Only the first row of each month gets the header space, and every such row gets the same
        // height as row 0. Headers January, January, February give spaces s, 0, s.
        assertEquals(rows.indices.map { if (it == 0 || rows[it].header != rows[it - 1].header) spaces[0] else 0 }, spaces)
        tap(recycler.getChildAt(0))
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is AttendanceFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is AttendanceFragment)
    }

    @Test
    fun aHybridListOffersRoomAndOnlineAndSavesTheMarkOfTheLastUnmarkedStudent() {
        // List 2 of group 50005/1 is the hybrid list, and its course unit is fetched the same way
        // the opening screen has it.
        val list = call { searchAttendanceLists("50005", "1") }.single { it.id == "2" }
        val unit = call { getCourseUnit(listOf("50005")) }.getValue("50005")
        val activity = ScreenHost.open(AttendanceFragment(), bundleOf(
            "list" to list, "course_unit" to unit, "group_id" to GroupId("50005", "1")))
        val person = activity.findViewById<AttendanceCurrentPersonView>(R.id.current_person)
        idleUntil { person.binding.firstText.text.isNotEmpty() }
        assertEquals("Piotr Zieliński", person.binding.firstText.text.toString())
        // On this list the plain Present button is hidden, and the room and online buttons are
        // offered instead.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_present).visibility)

        tap(activity.findViewById<View>(R.id.button_remote))
        // The current-person view hides once no unmarked student is left. Only then is the
        // server's record read back.
        idleUntil { person.visibility == View.GONE }
        val marks = call { getAttendance("2") }.associate { it.student.id to it.attendanceMode }
        assertEquals(AttendanceMode.REMOTE, marks["2003"])
    }

    @Test
    fun theSummaryCountsEachStudentsMeetingsPerMode() {
        val activity = ScreenHost.open(AttendanceSummaryFragment(), bundleOf("group_id" to GroupId("50005", "1")))
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Searches only the attached child views, so it returns null until the student's card has
        // been laid out.
        fun card() = (0 until recycler.childCount).map { recycler.getChildAt(it) }.filterIsInstance<AttendanceDetailView>()
            .firstOrNull { it.binding.titleText.text == "Piotr Zieliński" }
        // Laying out inside the wait binds rows that arrived since the last round, so each attempt
        // sees the newest cards.
        idleUntil { recycler.layout(0, 0, 480, 4000); card() != null }
        // The three counts are read in this order: justified absences, unspecified mode, absences.
        val counts = listOf(R.id.justified_absence_count, R.id.unspecified_mode_count, R.id.absence_count)
            .map { card()!!.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("1", "1", "0"), counts)
        // The card's arrow opens its details and then names what the next tap does.
        tap(card()!!.findViewById<View>(R.id.clickable_header))
        assertEquals(activity.getString(R.string.feature_collapse), card()!!.binding.btnExpand.contentDescription)
    }

    @Test
    fun theHeaderChangesTheModeOfAListWithNoMarks() {
        // A new list with no marks yet. Its id comes from the list_id entry of the create call's
        // result.
        val id = call { createAttendanceList("50005", "1", "2026-01-05 14:15:00", AttendanceListMode.INTRAMURAL) }["list_id"]
        val list = call { searchAttendanceLists("50005", "1") }.single { it.id == id }
        val unit = call { getCourseUnit(listOf("50005")) }.getValue("50005")
        val activity = ScreenHost.open(AttendanceFragment(), bundleOf(
            "list" to list, "course_unit" to unit, "group_id" to GroupId("50005", "1")))
        val edit = activity.findViewById<AttendanceListHeaderView>(R.id.list_header).binding.editButton
        // The edit button gets its listener only after the list has loaded. Tapping earlier would
        // do nothing.
        idleUntil { edit.hasOnClickListeners() }
        tap(edit)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        ShadowDialog.getLatestDialog().run {
            tap(findViewById<RadioButton>(R.id.radio_mode_remote))
            tap(findViewById(R.id.confirm))
        }
        // The mode change is saved asynchronously, so the test polls the server until it reports
        // REMOTE.
        idleUntil { call { searchAttendanceLists("50005", "1") }.single { it.id == id }.mode == AttendanceListMode.REMOTE }
        assertEquals(AttendanceListMode.REMOTE, call { searchAttendanceLists("50005", "1") }.single { it.id == id }.mode)

        // The screen shows the list as saved, and its next "Present" is a remote one.
        val mode = activity.findViewById<AttendanceListAttendanceItemView>(R.id.attendance_list).binding.modeText
        val remote = activity.getString(R.string.attendance_mode_remote)
        idleUntil { mode.text.toString() == remote }
        assertEquals(remote, mode.text.toString())
        tap(activity.findViewById(R.id.button_present))
        // Waits until some student on the new list has a mark. The assertion then requires that
        // exactly one mark exists and that it is REMOTE.
        idleUntil { call { getAttendance(id!!) }.any { it.attendanceMode != null } }
        assertEquals(listOf(AttendanceMode.REMOTE), call { getAttendance(id!!) }.mapNotNull { it.attendanceMode })
    }

    /** idleUntil for up to 40 s: the first screen of a run on a loaded machine takes longer. */
    private fun idleLong(condition: () -> Boolean) = idleUntil(40, condition)

    @Test
    fun aGroupsListsTakeAMeetingAtAnExistingListsTimeAndLoseADeletedOne() {
        // The arguments are the course unit id and group number, as the group's screen is opened.
        val activity = ScreenHost.open(AttendanceListFragment(), bundleOf("course_unit_id" to "50005", "group_number" to "1"))
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun lists() = (recycler.adapter as? GenericListAdapter)?.values.orEmpty().filterIsInstance<ListsItem>().map { it.list }
        idleLong { lists().isNotEmpty() }
        // Dates have the form yyyy-MM-dd HH:mm:ss. The date picker below is filled from list 2's
        // date, using a zero-based month.
        val taken = lists().single { it.id == "2" }.date
        recycler.layout(0, 0, 480, 2000)
        tap(recycler.findViewById<View>(R.id.button_add_meeting))
        // Waits until the fragment with the tag has created its dialog, then casts that dialog to
        // the type the caller names. A wrong type fails only when it is used.
        fun <D> dialog(tag: String) = activity.supportFragmentManager.run {
            idleLong { (findFragmentByTag(tag) as? DialogFragment)?.dialog != null }
            (findFragmentByTag(tag) as DialogFragment).dialog as D
        }
        tap(dialog<DatePickerDialog>("datePickerDialog").apply {
            updateDate(taken.take(4).toInt(), taken.substring(5, 7).toInt() - 1, taken.substring(8, 10).toInt())
        }.getButton(DialogInterface.BUTTON_POSITIVE))
        // added.date is later compared in full with taken, so the test relies on list 2 being at
        // 14:15.
        tap(dialog<TimePickerDialog>("timePickerDialog").apply { updateTime(14, 15) }.getButton(DialogInterface.BUTTON_POSITIVE))
        idleLong { ShadowDialog.getLatestDialog() is AlertDialog }
        ShadowDialog.getLatestDialog().run {
            tap(findViewById<RadioButton>(R.id.radio_mode_remote))
            tap(findViewById<View>(R.id.confirm))
        }
        idleLong { lists().size == 3 }
        // The new list is the one whose id is neither 1 nor 2.
        val added = lists().single { it.id !in listOf("1", "2") }
        assertEquals(listOf(taken, AttendanceMode.REMOTE.name), listOf(added.date, added.mode.name))

        // Rows stand in date order, same-time lists by id: the added list is the last row.
        fun removeLast(answer: Int) {
            recycler.layout(0, 0, 480, 2000)
            tap((0 until recycler.childCount).map { recycler.getChildAt(it) }.filterIsInstance<AttendanceListAttendanceItemView>()
                .last().binding.imageViewRemove)
            tap(dialog<AlertDialog>("permissionPickerDialog").getButton(answer))
            idleLong { activity.supportFragmentManager.findFragmentByTag("permissionPickerDialog") == null }
        }
        // No keeps the list; Yes deletes it.
        removeLast(DialogInterface.BUTTON_NEGATIVE)
        // The server still has three lists after No.
        assertEquals(3, call { searchAttendanceLists("50005", "1") }.size)
        removeLast(DialogInterface.BUTTON_POSITIVE)
        idleLong { lists().size == 2 }
        // After Yes, the two original lists remain, in id order.
        assertEquals(listOf("1", "2"), call { searchAttendanceLists("50005", "1") }.map { it.id })

        // A list's row opens its marking.
        recycler.layout(0, 0, 480, 2000)
        tap((0 until recycler.childCount).map { recycler.getChildAt(it) }.first { it is AttendanceListAttendanceItemView })
        idleLong { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is AttendanceFragment }
    }
}
