/*
 * Wraps the registration token the API returns under fcm_registration_token. The raw ApiField
 * stays private and is read through the delegated token property, while the companion Selector
 * exposes a selector built on that same field.
 */
package pl.edu.velvaro.mobilny.entities.events

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class RegisteredFcmToken(
    @JsonProperty("fcm_registration_token")
    private val apiRegistrationToken: ApiField<String> = ApiField.EMPTY
) {
    val token by apiRegistrationToken

    companion object Selector : Selectable<RegisteredFcmToken, Selector>() {
        val token = simpleSelector(RegisteredFcmToken::apiRegistrationToken)
    }
}
