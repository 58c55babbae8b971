/*
 * Holds one calendar entry read from JSON, with snake_case keys mapped by JsonProperty. Its
 * companion provides one selector per field and a factory for entries the app builds itself.
 * Sorting compares entryType first, in the declaration order of CalendarEntryType, and then
 * startDate.
 */
package pl.edu.velvaro.mobilny.entities.calendar

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable

/**
 * An entry of the academic calendar. Entries order by type (the order of CalendarEntryType), then
 * by start date.
 */
data class CalendarEntry(
    var id: String? = null,
    var name: LangDict? = null,
    var description: LangDict? = null,
    @JsonProperty("type")
    // every entry has a type; one sent without it reads as a plain academic-year entry
    var entryType: CalendarEntryType = CalendarEntryType.ACADEMIC_YEAR,
    @JsonProperty("start_date")
    var startDate: String? = null,
    @JsonProperty("end_date")
    var endDate: String? = null,
) : Serializable, Comparable<CalendarEntry> {

    /**
     * compareValuesBy treats null as the smallest value, so an undated entry sorts before dated
     * ones of the same type. Dates compare as plain strings, so the order is chronological only if
     * their format sorts lexically.
     */
    override fun compareTo(other: CalendarEntry): Int =
        compareValuesBy(this, other, { it.entryType }, { it.startDate })

    /**
     * The companion names itself as the Selectable type, so selector blocks are typed against it.
     */
    companion object Selector : Selectable<CalendarEntry, Selector>() {
        val id = CompiledSelector.Simple(CalendarEntry::id)
        val name = CompiledSelector.Simple(CalendarEntry::name)
        val description = CompiledSelector.Simple(CalendarEntry::description)
        val entryType = CompiledSelector.Simple(CalendarEntry::entryType)
        val startDate = CompiledSelector.Simple(CalendarEntry::startDate)
        val endDate = CompiledSelector.Simple(CalendarEntry::endDate)

        /**
         * Builds an entry for something that is not a calendar entry on the server (a registration
         * round, an exam registration).
         */
        fun create(
            id: String,
            name: LangDict,
            description: LangDict,
            type: CalendarEntryType,
            startDate: String,
            endDate: String
        ) = CalendarEntry(id, name, description, type, startDate, endDate)
    }
}
