/*
 * Runs TimetableFragment against the SignedInServer rule's server and compares its week and day
 * views with what getUserTimetable returns for the same days. The first test moves a meeting to
 * today and checks the week tabs and their entries. It then switches to today's grid and opens two
 * entry dialogs. The second test picks two other weeks in the date picker, catches the moment each
 * one loads to show the today button is ignored then, and checks that the view model keeps a
 * single collector.
 */
package pl.edu.velvaro.mobilny.timetable

import android.app.Application
import android.app.Dialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.calendar.formatDate
import app.calendar.startOfWeek
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.timetable.views.TimetableEntriesLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import stubs.usosapi.Obj
import timetable.cells.EntryView
import java.util.Calendar
import java.util.Date

/** The timetable screen against the replacement server: the week filters and an entry's dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimetableFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun weekFilterShowsTheWeekDayByDayAndTodaysEntryOpensItsDialog() {
        // The department meeting, moved to today at 13:00
        (api.server.db["tt_events"] as List<Obj>).first { it["type"] == "meeting" }
            .putAll(mapOf("start_time" to "${api.server.date()} 13:00:00", "end_time" to "${api.server.date()} 14:00:00"))
        // Monday of the current week, as startOfWeek gives it; the code below works on clones, so
        // this value is never moved.
        val monday = Calendar.getInstance().apply { time = startOfWeek(Date())!! }
        // The second argument asks for seven days starting from that Monday.
        val week = callApi { getUserTimetable(formatDate(monday.time, "yyyy-MM-dd"), 7) }.getOrThrow()
        assertTrue(week.isNotEmpty())
        // Start times grouped by day, Monday first, matched on the yyyy-MM-dd prefix of each start
        // time.
        val byDay = (0 until 7).map { offset ->
            val day = formatDate((monday.clone() as Calendar).apply { add(Calendar.DATE, offset) }.time, "yyyy-MM-dd")
            week.filter { it.startTime!!.startsWith(day) }.map { it.startTime }
        }

        val screen = TimetableFragment()
        val activity = ScreenHost.open(screen)
        // The view model's first model marks the end of the initial load.
        idleUntil { screen.viewModel.modelData.value != null }
        val view = screen.requireView()
        ScreenHost.tap(view.findViewById(R.id.textViewWeek))
        val days = view.findViewById<TimetablePageLayout>(R.id.weekLayout)
        idleUntil { days.isShown && days.tabLayout.tabCount > 0 }
        val entries = view.findViewById<TimetableEntriesLayout>(R.id.entries)
        // In week mode the day grid is hidden.
        assertFalse(entries.isShown)
        // a tab a day from Monday, named; a weekend without classes is left out
        val shown = if (byDay[5].isEmpty() && byDay[6].isEmpty()) 5 else 7
        assertEquals(byDay.take(shown), days.dayLists.map { day -> day.map { it.startTime } })
        val names = listOf(R.string.timetable_day_monday, R.string.timetable_day_tuesday, R.string.timetable_day_wednesday,
            R.string.timetable_day_thursday, R.string.timetable_day_friday, R.string.timetable_day_saturday,
            R.string.timetable_day_sunday).map { activity.getString(it) }
        // Tab labels may be shortened names, so each label is matched to the single full name it
        // starts with; a label matching no name, or several, makes single throw.
        assertEquals(names.take(shown), (0 until days.tabLayout.tabCount).map { days.tabLayout.getTabAt(it)!!.text.toString() }
            .map { label -> names.single { it.startsWith(label) } })

        // Today stays a day grid, whose entry opens its dialog
        ScreenHost.tap(view.findViewById(R.id.textViewToday))
        val today = week.filter { it.startTime!!.startsWith(formatDate(Date(), "yyyy-MM-dd")) }
        assertTrue(today.isNotEmpty())
        // Waits until the grid shows one child for each of today's entries.
        idleUntil { entries.isShown && entries.childCount == today.size }
        assertEquals(today.size, entries.childCount)
        assertFalse(days.isShown)
        val start = today.first().startTime!!.substring(11, 16)
        // Converts the HH:mm start to minutes from midnight, the unit EntryView.startMinute uses;
        // for example 09:30 gives 9 * 60 + 30 = 570.
        val minute = start.substring(0, 2).toInt() * 60 + start.substring(3).toInt()
        // Taps the entry that starts at that minute and returns the dialog of the timetableEntry
        // fragment it opens; first throws if no entry starts then.
        fun dialogOf(minute: Int): Dialog {
            ScreenHost.tap((0 until entries.childCount).map { entries.getChildAt(it) as EntryView }.first { it.startMinute == minute })
            idleUntil { activity.supportFragmentManager.findFragmentByTag("timetableEntry") != null }
            return (activity.supportFragmentManager.findFragmentByTag("timetableEntry") as DialogFragment).dialog!!
        }
        val dialog = dialogOf(minute)
        val times = dialog.findViewById<TextView>(R.id.textViewTime).text.toString()
        assertEquals(start, times.substringBefore("-"))

        // The meeting's dialog lists its participants
        dialog.onBackPressed()
        // Lets the dismissal finish so the old dialog is gone before the next entry is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // 13 * 60 is the 13:00 start given to the meeting at the top of the test.
        val meeting = dialogOf(13 * 60)
        assertEquals(activity.getString(R.string.meeting), meeting.findViewById<TextView>(R.id.textViewTitle).text.toString())
        val people = meeting.findViewById<TextView>(R.id.textViewGroupMembers).text.toString()
        listOf("Anna Nowak", "Tomasz Wójcik", "Katarzyna Kamińska").forEach { assertTrue(people, it in people) }
    }

    @Test
    fun anotherWeekPickedTwiceShowsEachPickedWeekAndTodayWaitsForTheLoad() {
        val screen = TimetableFragment()
        ScreenHost.open(screen)
        idleUntil { screen.viewModel.modelData.value != null }
        val view = screen.requireView()
        val today = view.findViewById<TextView>(R.id.textViewToday)
        val days = view.findViewById<TimetablePageLayout>(R.id.weekLayout)
        ScreenHost.tap(view.findViewById(R.id.textViewWeek))
        idleUntil { days.isShown }
        // Two weeks ahead, then three weeks back, so the second pick replaces a week that was
        // itself picked.
        for (offset in listOf(14, -21)) {
            val date = Calendar.getInstance().apply { add(Calendar.DATE, offset) }
            val monday = formatDate(startOfWeek(date.time)!!, "yyyy-MM-dd")
            val week = callApi { getUserTimetable(monday, 7) }.getOrThrow().map { it.startTime }
            assertTrue(week.isNotEmpty())
            ScreenHost.tap(view.findViewById(R.id.textViewAnotherWeek))
            // The picker is taken as the latest dialog shown after the tap.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.datePicker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
            ScreenHost.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
            // Today is ignored while the picked week loads (the refresh spinner shows)
            val spinner = screen.wrapperBinding.refreshLayout
            // Runs main-looper tasks one at a time, at most 1000, and stops as soon as the spinner
            // shows; idling everything at once would let the load finish and miss that window.
            for (task in 0 until 1000) if (!spinner.isRefreshing) shadowOf(Looper.getMainLooper()).runOneTask()
            assertTrue(spinner.isRefreshing)
            ScreenHost.tap(today)
            // The tap made during the load leaves today unselected and the week view showing.
            assertFalse(today.isSelected)
            assertTrue(days.isShown)
            // The flattened days must equal the server's week, in the same order.
            idleUntil { days.isShown && days.dayLists.flatten().map { it.startTime } == week }
            assertEquals(week, days.dayLists.flatten().map { it.startTime })
        }
        // Another week's listener collects again: no second collector, which would show each week once more
        assertEquals(1, screen.viewModel.mergedModels.subscriptionCount.value)

        // Today, once loaded, shows today's grid
        ScreenHost.tap(today)
        // Only now, with nothing loading, does the tap select today.
        idleUntil { today.isSelected }
        assertFalse(days.isShown)
    }
}
