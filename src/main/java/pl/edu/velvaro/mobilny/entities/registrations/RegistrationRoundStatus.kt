package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * State of a registration round.
 */
enum class RegistrationRoundStatus {
    @JsonProperty("preparing")
    PREPARING,

    @JsonProperty("active")
    ACTIVE,

    @JsonProperty("closed")
    CLOSED,
}
