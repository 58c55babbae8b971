/*
 * Holds the error body returned by the API. Every field is optional and unknown JSON keys are
 * ignored, so partial or extended error payloads still deserialize.
 */
package pl.edu.velvaro.mobilny.entities.errors

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiErrorDescription(
    val error: String? = null,
    val reason: String? = null,
    val message: String? = null,

    @JsonProperty("user_messages")
    val userMessages: ApiErrorUserMessages? = null,

    @JsonProperty("missing_scopes")
    val missingScopes: List<String>? = null
) : Serializable
