package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * What a student may do with a course in a registration round.
 */
enum class CourseRegistrationStatus {
    @JsonProperty("closed")
    CLOSED,

    @JsonProperty("register_only")
    REGISTER_ONLY,

    @JsonProperty("only_unregister")
    ONLY_UNREGISTER,

    @JsonProperty("register_and_unregister")
    REGISTER_AND_UNREGISTER,
}
