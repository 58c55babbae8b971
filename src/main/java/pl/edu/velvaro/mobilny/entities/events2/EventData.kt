package pl.edu.velvaro.mobilny.entities.events2

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A statement (announcement) with the fields searchStatements selects.
 */
data class EventData(
    var id: String? = null,
    var title: LangDict? = null,
    var content: LangDict? = null,
    @JsonProperty("is_calendar")
    var isCalendar: Boolean? = null,
    var location: LangDict? = null,
    var start: String? = null,
    var end: String? = null,
)
