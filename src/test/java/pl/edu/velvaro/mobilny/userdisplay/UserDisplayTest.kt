/*
 * Opens UserDisplayFragment by user id against the SignedInServer data, with the EnglishTexts rule
 * giving English strings. It reads the profile's sections out of the fragment's listView. The
 * first test checks the fixed sections, and compares the taught course's term with the course
 * edition stored in the server db. The second test asks the API directly for next week's timetable
 * of a lecturer. It then switches the profile to next week and expects the same classes in the
 * same order.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import app.calendar.formatDate
import app.calendar.startOfWeek
import items.TimetableEntryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import pl.edu.velvaro.mobilny.usosapi.getStaffTimetable
import stubs.usosapi.Obj
import java.util.Calendar
import java.util.Date

/** A person's profile against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserDisplayTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    /**
     * Walks the view tree depth first and collects the text of every TextView (buttons and edit
     * fields included, being TextViews). A ViewGroup contributes its children's texts and any
     * other view contributes nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> children.flatMap { it.texts() }.toList()
        else -> emptyList()
    }

    @Test
    fun aPersonOpenedByIdShowsNameStudiesUnitsOfficeHoursAndTaughtCourses() {
        val screen = UserDisplayFragment()
        ScreenHost.open(screen, bundleOf("USER_ID" to "1001"))
        idleUntil { screen.viewModel.modelData.value != null }
        val root = screen.listView
        assertEquals("Anna Nowak", root.findViewById<TextView>(R.id.textViewName).text.toString())
        // contains() matches whole strings, so the study line must be exactly this text.
        assertTrue(root.findViewById<View>(R.id.layoutStudies).texts().contains("Computer Science, doctoral studies"))
        assertTrue(root.findViewById<View>(R.id.layoutClassesList).texts().contains("Faculty of Mathematics and Computer Science"))
        assertEquals("Tuesday 12:00-13:00, room 310", root.findViewById<TextView>(R.id.textViewOfficeHoursText).text.toString())
        @Suppress("UNCHECKED_CAST")
        val taught = (api.server.db["course_editions"] as List<Obj>).single { it["course_id"] == "1000-BD" }
        val course = root.findViewById<View>(R.id.layoutFrameworks)
        assertTrue(course.findViewById<TextView>(R.id.courseName).text.isNotEmpty())
        // the term field shows the edition's term, not the course id
        assertEquals(taught["term_id"], course.findViewById<TextView>(R.id.courseTerm).text.toString())
    }

    @Test
    fun aLecturersNextWeekShowsTheServersClassesOfThatWeek() {
        // the profile loads this week and next, 14 days, which the server gives at most 7 at a time
        val nextMonday = Calendar.getInstance().apply { time = startOfWeek(Date())!!; add(Calendar.DATE, 7) }
        // Asks the server for 7 days from that date, formatted as yyyy-MM-dd. This must be
        // non-empty, or comparing it with the rows would pass on two empty lists.
        val nextWeek = callApi { getStaffTimetable("3001", formatDate(nextMonday.time, "yyyy-MM-dd"), 7) }.getOrThrow()
        assertTrue(nextWeek.isNotEmpty())

        val screen = UserDisplayFragment()
        ScreenHost.open(screen, bundleOf("USER_ID" to "3001"))
        idleUntil { screen.viewModel.modelData.value != null }
        val nextWeekChip = screen.listView.findViewById<TextView>(R.id.selectWeek)
        // Tapping selectWeek switches the profile to the following week.
        ScreenHost.tap(nextWeekChip)
        // Waits until more than one row is present, that is, until entries beyond the first row
        // have loaded.
        idleUntil { screen.listView.adapter.count > 1 }
        val rows = screen.listView.adapter.let { list -> (0 until list.count).map { list.getItem(it) } }
        // Only TimetableEntryItem rows are compared, by start time and in order, so any other row
        // types in the list do not count.
        assertEquals(nextWeek.map { it.startTime }, rows.filterIsInstance<TimetableEntryItem>().map { it.startTime })
    }
}
