/*
 * When the view is clicked, passes to IntentLauncher.addCalendarEvent the entry's localized name,
 * an empty string, the start and end times parsed from its date strings by parseDateTime, and the
 * context.
 */
package app.calendar.support

import android.content.Context
import android.view.View
import app.calendar.IntentLauncher
import app.calendar.getLocalizedText
import app.calendar.parseDateTime
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry

class EntryClickListener(private val entry: CalendarEntry,
                         private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        IntentLauncher.addCalendarEvent(
                entry.name.getLocalizedText(),
                "",
                0L.parseDateTime(entry.startDate),
                0L.parseDateTime(entry.endDate),
                context)
    }
}
