package pl.edu.velvaro.mobilny.timetable

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.calendar.formatDate
import app.calendar.startOfWeek
import org.junit.Assert.assertEquals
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
import pl.edu.velvaro.mobilny.timetable.views.TimetableEntriesLayout
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import timetable.cells.EntryView
import java.util.Date

/** The timetable screen against the replacement server: the week filter and an entry's dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimetableFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun weekFilterLaysOutTheWeeksClassesAndAnEntryOpensItsDialog() {
        val monday = formatDate(startOfWeek(Date())!!, "yyyy-MM-dd")
        val week = callApi { getUserTimetable(monday, 7) }.getOrThrow()
        assertTrue(week.isNotEmpty())

        val screen = TimetableFragment()
        val activity = ScreenHost.open(screen)
        idleUntil { screen.viewModel.modelData.value != null }
        screen.requireView().findViewById<TextView>(R.id.textViewWeek).performClick()
        val entries = screen.requireView().findViewById<TimetableEntriesLayout>(R.id.entries)
        idleUntil { entries.childCount == week.size }
        assertEquals(week.size, entries.childCount)

        val start = week.first().startTime!!.substring(11, 16)
        val minute = start.substring(0, 2).toInt() * 60 + start.substring(3).toInt()
        (0 until entries.childCount).map { entries.getChildAt(it) as EntryView }
            .first { it.startMinute == minute }.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag("timetableEntry") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("timetableEntry") as DialogFragment).dialog!!
        val times = dialog.findViewById<TextView>(R.id.textViewTime).text.toString()
        assertEquals(start, times.substringBefore("-"))
    }
}
