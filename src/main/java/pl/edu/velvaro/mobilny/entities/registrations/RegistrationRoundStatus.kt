/*
 * Decodes a round's state from preparing, active or closed via JsonProperty, and gives each state
 * a LangDict label in value.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * State of a registration round.
 */
enum class RegistrationRoundStatus(val value: LangDict) {
    @JsonProperty("preparing")
    PREPARING(LangDict("in preparation", "w przygotowaniu")),

    @JsonProperty("active")
    ACTIVE(LangDict("open", "otwarta")),

    @JsonProperty("closed")
    CLOSED(LangDict("closed", "zamknięta")),
}
