/*
 * Maps wire strings to calendar entry kinds through JsonProperty. Because enums compare by
 * ordinal, declaration order decides how CalendarEntry sorts.
 */
package pl.edu.velvaro.mobilny.entities.calendar

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Kinds of calendar entries. The registration kinds, EASTER and CHRISTMAS are set by the app
 * itself (registration rounds, renamed breaks), the rest come from the server.
 */
enum class CalendarEntryType {
    /**
     * As the first constant, academic-year entries sort before all others; it is also
     * CalendarEntry's default type.
     */
    @JsonProperty("academic_year")
    ACADEMIC_YEAR,

    @JsonProperty("exam_session")
    EXAM_SESSION,

    @JsonProperty("break")
    BREAK,

    @JsonProperty("holidays")
    HOLIDAYS,

    @JsonProperty("public_holidays")
    PUBLIC_HOLIDAYS,

    @JsonProperty("rector")
    RECTOR,

    @JsonProperty("dean")
    DEAN,

    @JsonProperty("links_edit")
    LINKS_EDIT,

    @JsonProperty("easter")
    EASTER,

    @JsonProperty("christmas")
    CHRISTMAS,

    @JsonProperty("registration")
    REGISTRATION,

    @JsonProperty("token_registration")
    TOKEN_REGISTRATION,

    /**
     * As the last constant, exam registrations sort after every other kind.
     */
    @JsonProperty("exam_registration")
    EXAM_REGISTRATION,
}
