/*
 * Holds calendar view state: a date window from the first day of the month twelve months back to
 * the last day of the month twelve months ahead, with both ends' time cleared by CalendarUtils. It
 * also keeps a mutable offset and a cache of entry sets keyed by Calendar. The companion object
 * holds the date patterns and maps entry types to module elements.
 */
package app.calendar.support

import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntryType
import pl.edu.velvaro.mobilny.usosapi.Feature
import app.util.CalendarUtils
import java.util.Calendar
import java.util.HashMap

class CalendarSettings {

    // First day of the month twelve months back
    val rangeStart: Calendar = Calendar.getInstance().apply {
        add(Calendar.MONTH, -12)
        set(Calendar.DAY_OF_MONTH, 1)
        CalendarUtils.clearTime(this)
    }

    // Last day of the month twelve months ahead
    val rangeEnd: Calendar = Calendar.getInstance().apply {
        // Suppose today falls in month M. Adding 13 months and setting day 1 gives the first of
        // M+13, and stepping back one day gives the last day of M+12, whatever that month's
        // length.
        add(Calendar.MONTH, 13)
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.DAY_OF_MONTH, -1)
        CalendarUtils.clearTime(this)
    }

    var offset = 0

    /**
     * HashMap lookups rely on Calendar.equals, which compares the instant and the calendar's
     * parameters, so a key matches only one built the same way, and a key must not be mutated
     * after insertion.
     */
    val cache = HashMap<Calendar, Set<CalendarEntry>>()


    /**
     * Several entry types share an element: DEAN maps to Rector, and the three registration kinds
     * map to Registration. Types absent from the map, such as EASTER or ACADEMIC_YEAR, make a
     * lookup return null.
     */
    companion object {
        val DATE_PATTERNS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

        // Module element each entry type belongs to
        val MODULE_ELEMENTS: Map<CalendarEntryType, Feature.ModuleElement> = mapOf(
            CalendarEntryType.LINKS_EDIT to Feature.ModuleElement.Calendar.LinksEdit,
            CalendarEntryType.EXAM_SESSION to Feature.ModuleElement.Calendar.ExamSession,
            CalendarEntryType.BREAK to Feature.ModuleElement.Calendar.Break,
            CalendarEntryType.HOLIDAYS to Feature.ModuleElement.Calendar.Holidays,
            CalendarEntryType.RECTOR to Feature.ModuleElement.Calendar.Rector,
            CalendarEntryType.DEAN to Feature.ModuleElement.Calendar.Rector,
            CalendarEntryType.REGISTRATION to Feature.ModuleElement.Calendar.Registration,
            CalendarEntryType.TOKEN_REGISTRATION to Feature.ModuleElement.Calendar.Registration,
            CalendarEntryType.EXAM_REGISTRATION to Feature.ModuleElement.Calendar.Registration
        )
    }
}
