/*
 * Opens CalendarFragment against SignedInServer and waits up to three minutes for the dean's day
 * off, three days ahead, to appear in the calendar's events and day colours. It then finds that
 * day's cell, in the next month's grid when needed, and taps it to list the entries. Tapping the
 * "Dean's day off" row opens a dialog with a whole-day time range. The dialog's button must fire
 * an ACTION_INSERT calendar intent with the entry's title and start time.
 */
package pl.edu.velvaro.mobilny.calendar

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.GridView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The academic calendar against the replacement server, opened as the drawer opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun marksTheFacultysDayAndListsItsEntryWhichOpensTheDialogAndTheDeviceCalendar() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        val activity = ScreenHost.open(CalendarFragment())
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        // properties holds the calendar's events and dayColors, keyed by calendar days built
        // through newCalendar().
        val properties = fragment.binding.calendarView.properties
        // the dean's day off of the user's faculty (the filter's first), three days from today
        val deansDay = properties.newCalendar().apply { add(Calendar.DATE, 3) }
        // up to three minutes, as the shared machine is loaded
        idleUntil(180) { properties.events[deansDay] != null }
        // the day is marked with its entries' icons and colour
        assertTrue(properties.events.getValue(deansDay).isNotEmpty())
        assertTrue(properties.dayColors.containsKey(deansDay))
        assertEquals("Faculty of Mathematics and Computer Science", fragment.binding.selectedFacultyName.text.toString())

        // a tap on the day's cell (in the next month's grid, when the day falls there) lists the day's entries
        val calendar = fragment.binding.calendarView
        // If three days ahead falls in a different month from today, the header's third child is
        // tapped to move to the next month first.
        if (deansDay[Calendar.MONTH] != properties.newCalendar()[Calendar.MONTH]) {
            ScreenHost.tap((calendar.getChildAt(0) as ViewGroup).getChildAt(2))
        }
        // The ViewPager keeps neighbouring months' pages as children, so the current grid must be
        // picked out.
        val pager = calendar.getChildAt(2) as ViewPager
        // The current grid is the page whose tag equals the pager's currentItem and which is
        // shown; singleOrNull yields null until exactly one page qualifies.
        fun grid() = pager.children.map { it.findViewById<GridView>(com.github.evdevel.colorfulcalendar.R.id.cpaGrid) }
            .singleOrNull { it.tag == pager.currentItem && it.isShown }
        idleUntil { grid() != null }
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        // The cell is found by comparing each item's yyyy-MM-dd form with the dean's day; single()
        // fails if no cell or more than one matches.
        ScreenHost.tapItem(grid()!!, (0 until grid()!!.count).single { dayFormat.format(grid()!!.adapter.getItem(it)) == dayFormat.format(deansDay.time) })
        val list = fragment.binding.entriesList
        // laidOut forces a layout pass so the list has row children to read.
        val rows = ScreenHost.laidOut(list).children.toList()
        val names = rows.map { it.findViewById<TextView>(R.id.nameText).text.toString() }
        // indexOf gives -1 when the entry is missing, and the assertion message then lists the
        // names that were found.
        val row = rows[names.indexOf("Dean's day off").also { assertTrue(names.toString(), it >= 0) }]

        // the row opens the entry's dialog, whose button adds it to the device calendar
        ScreenHost.tap(row)
        // Idling lets the tapped row's dialog appear before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Dean's day off", dialog.findViewById<TextView>(R.id.dialog_name)!!.text.toString())
        val day = SimpleDateFormat("dd.MM", Locale.ROOT).format(deansDay.time)
        // A whole-day entry shows midnight to 23:59 on the same day; for a day formatted "05.03"
        // the text is "05.03 00:00 - 05.03 23:59".
        assertEquals("$day 00:00 - $day 23:59", dialog.findViewById<TextView>(R.id.dialog_time)!!.text.toString())
        ScreenHost.tap(dialog.findViewById<View>(R.id.dialog_x_button)!!)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, started.action)
        assertEquals("Dean's day off", started.getStringExtra(CalendarContract.Events.TITLE))
        // The intent's begin time must equal deansDay's instant, and 0 is returned if the extra is
        // missing.
        assertEquals(deansDay.timeInMillis, started.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }
}
