package app.calendar.support

import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class PropertiesCommand(private val fragment: CalendarFragment) : (com.github.evdevel.colorfulcalendar.CalendarProperties) -> Unit {
    /**
     * Registers the fragment as the day-click listener and one shared adapter-reset listener for both page changes.
     */
    override fun invoke(settings: com.github.evdevel.colorfulcalendar.CalendarProperties) {
        settings.onDayClickListener = fragment
        val adapterResetListener = AdapterResetListener(fragment)
        settings.onPreviousPageChangeListener = adapterResetListener
        settings.onForwardPageChangeListener = adapterResetListener
    }
}
