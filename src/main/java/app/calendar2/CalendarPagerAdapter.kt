/*
 * Pages through 23 months around the current one, each page a GridView of day cells built by
 * DayAdapter, with clicks handled by DayClickListener. Position p shows the month p − 11 months
 * from properties.newCalendar(), so position 11 is the current month. When properties.asyncLoading
 * is set, a page first shows a progress bar while loadEvents runs on the main dispatcher. It
 * fetches months missing from properties.pendingEvents through eventLoadHandler, merges their
 * events and dayColors into properties and rebuilds the same grid.
 */
package app.calendar2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.viewpager.widget.PagerAdapter
import kotlinx.coroutines.async
import app.util.CalendarUtils
import com.github.evdevel.colorfulcalendar.CalendarProperties
import com.github.evdevel.colorfulcalendar.R
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
class CalendarPagerAdapter(private val context: Context, val properties: CalendarProperties) : PagerAdapter() {

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated without a parent and attached by container.addView below; this view
        // is the object returned and matched in isViewFromObject.
        val page = LayoutInflater.from(context).inflate(R.layout.activity_calendar_pager_adapter, null)
        val grid = page.findViewById<View>(R.id.cpaGrid) as GridView
        val progressBar = page.findViewById<View>(R.id.progress_bar)
        // The grid is filled at once from events already in properties; the async path fills it
        // again after loading.
        populateGrid(grid, position)
        grid.onItemClickListener = DayClickListener(this)
        container.addView(page)

        if (properties.asyncLoading) {
            grid.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            GlobalScope.launch(Dispatchers.Main) {
                loadEvents(grid, progressBar, position)
            }
        }
        return page
    }

    // Loads the events of the previous, current and next month that are not loaded yet, then redraws the page
    internal suspend fun loadEvents(grid: GridView, progressBar: View, position: Int) {
        val startDate = properties.newCalendar()
        // Same month arithmetic as populateGrid: position 0 is eleven months back and 22 is eleven
        // ahead.
        startDate.add(Calendar.MONTH, position - 11)
        // Month keys are the first of the month with the time cleared, so the same month matches
        // its entry in pendingEvents, the loaded months.
        startDate.set(Calendar.DAY_OF_MONTH, 1)
        CalendarUtils.clearTime(startDate)
        // endDate, the first of the next month, is both the end of the current month's range and
        // the key for the next month.
        val endDate = startDate.clone() as Calendar
        endDate.add(Calendar.MONTH, 1)
        val previousMonth = startDate.clone() as Calendar
        previousMonth.add(Calendar.MONTH, -1)
        try {
            val calendarDates = listOf(previousMonth, startDate, endDate)
            val datesToLoad = mutableListOf<Calendar>()
            for (calendarDate in calendarDates) {
                // Only months missing from pendingEvents are fetched. Each result is merged into
                // the event maps, and its month is then recorded as loaded.
                if (!properties.pendingEvents.contains(calendarDate)) {
                    datesToLoad.add(calendarDate)
                }
            }
            // Each month is fetched for its own range, from its first day to the next month's first day.
            val tasks = datesToLoad.associateWith { month ->
                val monthEnd = (month.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
                // coroutineScope returns only after its async child completes, so months are
                // fetched one after another and each await below returns at once.
                coroutineScope { async { properties.eventLoadHandler?.loadEvents(month, monthEnd) } }
            }
            // A null result, whether from a missing handler or from the handler itself, is
            // dropped, so that month stays out of pendingEvents and is requested again on a later
            // page load.
            val events = tasks
                .mapValues { (_, value) -> value.await() }
                .filterValues { it != null }
            events.forEach { (key, value) ->
                properties.events = properties.events.toMutableMap().apply { putAll(value!!.first) }
                properties.dayColors = properties.dayColors.toMutableMap().apply { putAll(value!!.second) }
                properties.pendingEvents.add(key)
            }
        }
        catch (e: Exception) { properties.eventLoadHandler!!.onLoadError(e, startDate, endDate) }
        populateGrid(grid, position)
        progressBar.visibility = View.GONE
        grid.visibility = View.VISIBLE
    }

    /**
     * POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so grids
     * pick up changed properties.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return 12 * 2 - 1
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun populateGrid(grid: GridView, position: Int) {
        val month = properties.newCalendar()
        month.add(Calendar.MONTH, position - 11)
        val date = month.clone() as Calendar
        date.set(Calendar.DAY_OF_MONTH, 1)
        val dayIndex = date.get(Calendar.DAY_OF_WEEK)
        // Steps back to the first day of the week holding the 1st. Example: with Monday first (2)
        // and the 1st on a Sunday (1), dayIndex < 2, so it moves back 1 + 7 − 2 = 6 days.
        date.add(Calendar.DAY_OF_MONTH, -(dayIndex + (if (dayIndex < date.firstDayOfWeek) 7 else 0) - date.firstDayOfWeek))
        val nextDate = date.clone() as Calendar
        nextDate.add(Calendar.DAY_OF_MONTH, 35)
        // If the cell 35 days after the grid start is still in this month, five weeks are too few
        // and six rows (42 cells) are used.
        val count = if (nextDate.get(Calendar.MONTH) == month.get(Calendar.MONTH)) 42 else 35
        val dates = ArrayList<Date?>(count)
        for (i in 0 until count) {
            val d = date.clone() as Calendar
            d.add(Calendar.DAY_OF_MONTH, i)
            dates.add(d.time)
        }
        grid.adapter = DayAdapter(context, properties, dates, month.get(Calendar.MONTH))
        grid.tag = position
    }
}
