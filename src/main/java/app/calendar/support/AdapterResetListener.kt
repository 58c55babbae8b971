package app.calendar.support

import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Detaches the entries list adapter whenever the calendar calls onPageChange().
 */
class AdapterResetListener(private val fragment: CalendarFragment) : com.github.evdevel.colorfulcalendar.CalendarView.OnPageChangeListener {
    override fun onPageChange() {
        fragment.binding.entriesList.adapter = null
    }
}
