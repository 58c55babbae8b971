/*
 * Decodes a programme's state from its snake_case JSON name into one of five constants. Three of
 * them are kinds of graduation.
 */
package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * State of a student's programme.
 */
enum class ProgrammeStatus {
    @JsonProperty("active")
    ACTIVE,

    @JsonProperty("cancelled")
    CANCELLED,

    @JsonProperty("graduated_before_diploma")
    GRADUATED_BEFORE_DIPLOMA,

    @JsonProperty("graduated_diploma")
    GRADUATED_DIPLOMA,

    @JsonProperty("graduated_end_of_study")
    GRADUATED_END_OF_STUDY,
}
