/*
 * Decodes a registration's state. active is the only JSON name it maps.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * State of a registration.
 */
enum class RegistrationStatus(val value: LangDict) {
    @JsonProperty("active")
    ACTIVE(LangDict("active", "aktywna")),
}
