/*
 * Handles taps on the day grid: taps on days outside the adapter's month are ignored, otherwise it
 * notifies properties.onDayClickListener, restores the previously selected cell, records the new
 * date and view in properties.selectedDate and selectedView, and gives the tapped cell a
 * border_picked background tinted by CalendarDayBinder.pickTextColor. The selection lives in
 * properties, so it is read before being overwritten.
 */
package app.calendar2

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CalendarDayBinder
import app.util.CalendarUtils
import com.github.evdevel.colorfulcalendar.R
import java.util.Calendar
import java.util.Date

class DayClickListener(val calendarView: CalendarPagerAdapter) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>,
        clickedView: View,
        position: Int,
        id: Long
    ) {
        val properties = calendarView.properties
        val selected = properties.newCalendar()
        selected.time = (parent.getItemAtPosition(position) as Date)
        val monthIndex = (parent.adapter as DayAdapter).monthIndex
        // Leading and trailing days from neighbouring months neither fire the callback nor change
        // the selection.
        if (selected[Calendar.MONTH] != monthIndex) return
        // Captured before the assignments below overwrite them; reading afterwards would restyle
        // the new cell instead of the old one.
        val lastSelectedDate = properties.selectedDate
        val lastSelectedView = properties.selectedView
        val events = properties.onDayClickListener
        // The callback runs before any cell is restyled or the selection is stored.
        if (events != null) {
            events.onDayClick(selected)
        }
        // Restores the previous cell's normal styling unless its day is today, whose
        // highlight must stay.
        if (lastSelectedView != null && lastSelectedDate != null && CalendarUtils.daysSinceEpoch(
                lastSelectedDate
            ) != CalendarUtils.daysSinceEpoch(properties.newCalendar())
        ) {
            // Passes the old date's own month rather than this grid's monthIndex.
            CalendarDayBinder.bindDay(
                lastSelectedDate,
                lastSelectedView,
                properties,
                lastSelectedDate[Calendar.MONTH]
            )
        }
        // previous selection removed,
        properties.selectedDate = selected
        properties.selectedView = clickedView
        // Today keeps its own background instead of the picked border.
        if (CalendarUtils.daysSinceEpoch(properties.newCalendar()) != CalendarUtils.daysSinceEpoch(
                selected
            )
        ) {
            val dayText = clickedView.findViewById<TextView>(R.id.day_text)
            val background = ContextCompat.getDrawable(properties.context, R.drawable.border_picked)
            val color = CalendarDayBinder.pickTextColor(selected, properties, selected[Calendar.MONTH])
            background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            dayText.background = background
        }
    }
}
