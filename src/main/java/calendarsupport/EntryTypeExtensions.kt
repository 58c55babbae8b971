package calendarsupport

import android.content.Context
import app.calendar.support.EntryTypeResources
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntryType

/** [EntryTypeResources.getEntryIconRes] in the extension form its importers call; no type, no icon. */
fun CalendarEntryType?.getEntryIconRes(): Int? = this?.let(EntryTypeResources::getEntryIconRes)

/** [EntryTypeResources.getEntryColor] in the extension form its importers call. */
fun CalendarEntryType?.getEntryColor(context: Context): Int = EntryTypeResources.getEntryColor(this, context)
