/*
 * Shows a timetable as one scrollable page per day in a ViewPager, with a tab per day kept in step
 * with the pager. setDays groups entries by their day offset from a start date and picks the day
 * count and tab labels. It then installs a fresh DayPagerAdapter and selects today's tab, or the
 * first tab if today is not shown.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.calendar.formatTimeRange
import app.calendar.parseCalendar
import java.util.Calendar
import timetable.cells.TimetableTabListener
import timetable.cells.TimetableEventView
import com.google.android.material.tabs.TabLayout
import timetable.TimetableEntry
import pl.edu.velvaro.mobilny.R

class TimetablePageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {
    var dayLists: List<List<TimetableEntry>> = listOf()

    val tabLayout: TabLayout
    val viewPager: ViewPager

    init {
        LayoutInflater.from(context).inflate(R.layout.timetable_day_pager, this)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)

        // Page changes select the matching tab through TabLayoutOnPageChangeListener; tab
        // selection goes to TimetableTabListener.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TimetableTabListener(this))
    }

    fun setActiveDay(dayNumber: Int) {
        // Out-of-range days are ignored, which includes any call made before setDays fills
        // dayLists.
        if (dayNumber < dayLists.size && dayNumber >= 0) {
            tabLayout.getTabAt(dayNumber)?.select()
        }
    }

    /**
     * Shows [entries] on one tab a day, [days] days from [first] (at midnight). A week whose weekend
     * has no classes shows five days; today's tab is selected when it is among them.
     */
    fun setDays(entries: List<TimetableEntry>, fragment: Fragment, first: Calendar, days: Int) {
        // The key is the whole number of days from first to the entry's start, so 1.5 days later
        // gives 1. Entries whose start does not parse get -1 and, like any key outside 0 until
        // shown, are never shown.
        val byDay = entries.groupBy { entry ->
            val start = parseCalendar(entry.startTime) ?: return@groupBy -1
            ((start.timeInMillis - first.timeInMillis) / DAY_MS).toInt()
        }
        val shown = if (days == 7 && byDay[5].isNullOrEmpty() && byDay[6].isNullOrEmpty()) 5 else days
        dayLists = (0 until shown).map { byDay[it].orEmpty() }
        // Labels run from Monday; a single day takes its own weekday's.
        val firstLabel = (first[Calendar.DAY_OF_WEEK] + 5) % 7
        // Five days always use the full Monday to Friday names, and seven days use the short names
        // starting at first's weekday. Any other count uses full names from that weekday; one day
        // starting on a Wednesday gives firstLabel 2 and Wednesday's label.
        val labels = if (shown == 5) fiveDayLabels.map { it.first } else
            (0 until shown).map { sevenDayLabels[(firstLabel + it) % 7].let { pair -> if (shown == 7) pair.second else pair.first } }
        viewPager.adapter = DayPagerAdapter(dayLists, fragment)
        tabLayout.removeAllTabs()
        // Tabs are removed and re-added so their number equals shown, matching the new pages.
        labels.forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        // Today's offset uses the same truncating division as the grouping; if today falls outside
        // the shown days, the first tab is selected instead.
        val today = ((Calendar.getInstance().timeInMillis - first.timeInMillis) / DAY_MS).toInt()
        setActiveDay(if (today in dayLists.indices) today else 0)
    }

    /** A page a day: its classes as rows, or a line saying there are none. */
    private class DayPagerAdapter(private val days: List<List<TimetableEntry>>, private val fragment: Fragment) : PagerAdapter() {
        override fun getCount() = days.size

        /**
         * Each page's key is the ScrollView that instantiateItem returns, so the view and the key
         * are compared by identity.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        /**
         * Builds one TimetableEventView row per entry, or a no-classes line for an empty day,
         * wraps them in a ScrollView and adds it to the container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rows = LinearLayout(container.context).apply { orientation = VERTICAL }
            days[position].forEach { entry ->
                rows.addView(TimetableEventView(fragment.requireActivity()).apply {
                    setTimelapse(formatTimeRange(entry.startTime, entry.endTime).orEmpty())
                    setClassInfo(entry)
                    setActivityLocalization(entry)
                })
            }
            if (days[position].isEmpty()) {
                rows.addView(TextView(container.context).apply { setText(R.string.timetable_no_classes) })
            }
            val page = ScrollView(container.context).apply { addView(rows) }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }

    companion object {
        /**
         * This is 86,400,000 ms, and day offsets divide by this fixed length.
         */
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        /**
         * Each pair holds a full-name and a short-name string resource.
         */
        val fiveDayLabels =
            listOf(
                R.string.timetable_day_monday to R.string.timetable_day_monday_short,
                R.string.timetable_day_tuesday to R.string.timetable_day_tuesday_short,
                R.string.timetable_day_wednesday to R.string.timetable_day_wednesday_short,
                R.string.timetable_day_thursday to R.string.timetable_day_thursday_short,
                R.string.timetable_day_friday to R.string.timetable_day_friday_short,
            )

        val sevenDayLabels =
            listOf(
                R.string.timetable_day_monday to R.string.timetable_day_monday_short,
                R.string.timetable_day_tuesday to R.string.timetable_day_tuesday_short,
                R.string.timetable_day_wednesday to R.string.timetable_day_wednesday_short,
                R.string.timetable_day_thursday to R.string.timetable_day_thursday_short,
                R.string.timetable_day_friday to R.string.timetable_day_friday_short,
                R.string.timetable_day_saturday to R.string.timetable_day_saturday_short,
                R.string.timetable_day_sunday to R.string.timetable_day_sunday_short,
            )
    }
}
