/*
 * Decodes what a course's registration permits from its JSON name via JsonProperty, and carries a
 * LangDict label in value.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * What a student may do with a course in a registration round.
 */
enum class CourseRegistrationStatus(val value: LangDict) {
    @JsonProperty("closed")
    CLOSED(LangDict("closed", "zamknięta")),

    @JsonProperty("register_only")
    REGISTER_ONLY(LangDict("registration only", "tylko rejestracja")),

    /**
     * The JSON name only_unregister reverses the word order of register_only. Each name must match
     * the server's spelling exactly.
     */
    @JsonProperty("only_unregister")
    ONLY_UNREGISTER(LangDict("signing off only", "tylko wyrejestrowanie")),

    @JsonProperty("register_and_unregister")
    REGISTER_AND_UNREGISTER(LangDict("registration and signing off", "rejestracja i wyrejestrowanie")),
}
