/*
 * Checks how TimetableEntriesLayout places one OverlapGroup of three entries across its width. The
 * entries run 8 to 10, 9 to 11 and 10 to 12, with every time given in minutes from midnight. After
 * a real measure and layout, the test reads each EntryView's margins and size back from its
 * MarginLayoutParams.
 */
package pl.edu.velvaro.mobilny.timetable

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.schedule.HourGrid
import app.schedule.LayoutGroup
import app.schedule.OverlapGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.timetable.views.TimetableEntriesLayout
import timetable.cells.EntryView

/** Overlapping entries share the width in columns; a later entry reuses a column freed before its start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimetableEntriesLayoutTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * Times are minutes from midnight, so 8 * 60 is 480.
     */
    private fun entry(start: Int, end: Int) = EntryView(context).apply {
        startMinute = start
        endMinute = end
    }

    @Test
    fun overlappingEntriesAreSplitIntoColumns() {
        val first = entry(8 * 60, 10 * 60)
        val second = entry(9 * 60, 11 * 60)
        val third = entry(10 * 60, 12 * 60)
        val group = OverlapGroup(first).apply {
            elements += listOf(second, third)
            endDate = 12 * 60
        }
        // firstHour and lastHour take minutes here as well: 420 to 780 spans 7:00 to 13:00.
        val layout = TimetableEntriesLayout(context, null).apply {
            firstHour = 7 * 60
            lastHour = 13 * 60
            dayColumns = HourGrid(firstHour, lastHour)
            conflicts = listOf(TimetableEntriesLayout.ConflictItem(LayoutGroup(group)))
        }
        FrameLayout(context).addView(layout, ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A height spec of 0 is UNSPECIFIED, which lets the layout choose its own height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        layout.layout(0, 0, 1000, 2000)

        fun frame(v: EntryView) = (v.layoutParams as ViewGroup.MarginLayoutParams).let {
            listOf(it.leftMargin, it.width, it.topMargin, it.height)
        }
        val (l1, w1, t1, h1) = frame(first)
        val (l2, w2, t2, _) = frame(second)
        val (l3, _, t3, _) = frame(third)
        // The first two entries overlap, so the 1000 pixels split into two columns 500 wide: the
        // first starts at 0 and the second at 500.
        assertEquals(listOf(0, 500, 500), listOf(l1, l2, w1))
        assertEquals(w1, w2)
        // the third starts when the first ends, so it takes the first's column below it
        assertEquals(0, l3)
        // The first entry ends at 600, where the third begins, so the third's top sits right below
        // the first.
        assertEquals(t1 + h1, t3)
        assertTrue(t1 < t2 && t2 < t3)
    }
}
