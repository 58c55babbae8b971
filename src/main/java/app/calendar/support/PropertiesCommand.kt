package app.calendar.support

import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class PropertiesCommand(private val fragment: CalendarFragment) : (com.github.evdevel.colorfulcalendar.a_2) -> Unit {
    /**
     * Registers the fragment as p and one shared adapter-reset listener as both n and o.
     */
    override fun invoke(settings: com.github.evdevel.colorfulcalendar.a_2) {
        settings.p = fragment
        val adapterResetListener = AdapterResetListener(fragment)
        settings.n = adapterResetListener
        settings.o = adapterResetListener
    }
}
