/*
 * Fetches this week's classes for room R101 straight from the server, then reaches the same room
 * through the building screen's room search. The room screen must show the room's header, and its
 * week view must list exactly the server's class start times in order, with one tab per day. The
 * header's arrow must toggle between the room line and the details, updating its content
 * description.
 */
package pl.edu.velvaro.mobilny.buildings

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.calendar.formatDate
import app.calendar.startOfWeek
import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.getRoomTimetable
import java.util.Date

/** A room's timetable against the replacement server, opened from the building screen's room search. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomTimetableFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun aRoomFoundInItsBuildingShowsItsHeaderAndTheWeeksClasses() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        // The week starts at startOfWeek of today, formatted as yyyy-MM-dd, and spans 7 days;
        // getOrThrow fails the run on any API error.
        val week = callApi { getRoomTimetable(formatDate(startOfWeek(Date())!!, "yyyy-MM-dd"), "R101", 7) }.getOrThrow()
        // A non-empty week keeps the later comparison with the screen's list from passing
        // trivially.
        assertTrue(week.isNotEmpty())

        val activity = ScreenHost.open(BuildingFragment(), bundleOf("building_id" to "MAT"))
        idleUntil { activity.findViewById<TextView>(R.id.textViewBuildingName).text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.searchEditText).setText("101")
        val rooms = activity.findViewById<RecyclerView>(R.id.roomsRecyclerView)
        // tapRow needs a bound row, and RecyclerView binds its rows only after a layout pass.
        idleUntil { rooms.findViewHolderForAdapterPosition(0) != null }
        ScreenHost.tapRow(rooms, 0)

        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is RoomTimetableFragment }
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as RoomTimetableFragment
        // The header is read only once the view model holds a model.
        idleUntil { screen.viewModel.modelData.value != null }
        val view = screen.requireView()
        assertEquals("Room 101", view.findViewById<TextView>(R.id.textViewRoomWithNumber).text.toString())
        assertEquals("Mathematics Building", view.findViewById<TextView>(R.id.textViewBuildingName).text.toString())
        // Attributes read as index, name and count, as in "1. projector (2)".
        assertEquals("1. projector (2)", view.findViewById<TextView>(R.id.textViewAttributes).text.toString())

        val weekFilter = view.findViewById<TextView>(R.id.textViewWeek)
        // Tapping the week filter switches the page to the week view, which fills dayLists with
        // one list per day.
        ScreenHost.tap(weekFilter)
        val days = view.findViewById<TimetablePageLayout>(R.id.layout)
        idleUntil { days.dayLists.size >= 5 }
        // Flattening the day lists in order must give exactly the server's start times in the
        // server's order, with nothing lost, added or reordered.
        assertEquals(week.map { it.startTime }, days.dayLists.flatten().map { it.startTime })
        assertEquals(days.dayLists.size, days.tabLayout.tabCount)

        // The room header's arrow shows the details in place of the room line, and hides them again.
        val arrow = view.findViewById<View>(R.id.iconExpandDetails)
        val buildingName = view.findViewById<TextView>(R.id.textViewBuildingName)
        val roomLine = view.findViewById<TextView>(R.id.textViewRoomWithNumber)
        assertFalse(buildingName.isShown)
        ScreenHost.tap(arrow)
        assertTrue(buildingName.isShown && view.findViewById<TextView>(R.id.textViewAttributes).isShown)
        assertFalse(roomLine.isShown)
        // The arrow's content description follows its state: "Show less" while the details are
        // open, "Show more" while they are closed.
        assertEquals("Show less", arrow.contentDescription)
        ScreenHost.tap(arrow)
        assertFalse(buildingName.isShown)
        assertTrue(roomLine.isShown)
        assertEquals("Show more", arrow.contentDescription)
    }
}
