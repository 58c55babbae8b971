package app.calendar.support

import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Detaches the entries list adapter whenever the calendar calls a().
 */
class AdapterResetListener(private val fragment: CalendarFragment) : com.github.evdevel.colorfulcalendar.b_2.b_3 {
    override fun a() {
        fragment.binding.entriesList.adapter = null
    }
}
