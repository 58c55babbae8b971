package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * State of a registration.
 */
enum class RegistrationStatus {
    @JsonProperty("active")
    ACTIVE,
}
