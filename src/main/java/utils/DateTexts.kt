package utils

import java.util.Date
import pl.edu.velvaro.mobilny.entities.LangDict

/** [app.calendar.formatDate] in the extension form its importers call. */
fun Date.formatDate(dateFormat: String): String = app.calendar.formatDate(this, dateFormat)

/** [app.calendar.getLocalizedText] in the extension form its importers call. */
fun LangDict?.getLocalizedText(): String = app.calendar.getLocalizedText(this)

/** [app.calendar.parseCalendar] in the extension form its importers call. */
fun String.parseCalendar(): java.util.Calendar? = app.calendar.parseCalendar(this)
