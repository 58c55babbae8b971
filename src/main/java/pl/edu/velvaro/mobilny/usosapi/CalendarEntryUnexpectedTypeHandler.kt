/*
 * fetchCalendarEntries calls this for each list item or map value that is not a CalendarEntry; it
 * logs both class names and the value at level 5 under "API".
 */
package pl.edu.velvaro.mobilny.usosapi

import logging.Logger
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry

object CalendarEntryUnexpectedTypeHandler : (Any) -> Unit {
    override fun invoke(found: Any) {
        Logger.log(
                5,
                "API",
                "unknown value type, expected ${CalendarEntry::class.qualifiedName}, found ${found.javaClass.kotlin.qualifiedName} ($found)"
        )
    }
}
