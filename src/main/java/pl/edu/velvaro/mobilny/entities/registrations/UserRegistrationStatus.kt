package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The user's standing in a course registration.
 */
enum class UserRegistrationStatus {
    @JsonProperty("not_concerning")
    NOT_CONCERNING,

    @JsonProperty("ask")
    ASK,

    @JsonProperty("accepted")
    ACCEPTED,

    @JsonProperty("refused")
    REFUSED,

    @JsonProperty("refused_permanently")
    REFUSED_PERMANENTLY,
}
