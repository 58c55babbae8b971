/*
 * Holds the localized messages of an API error: one general message plus per-field messages keyed
 * by field name, each a LangDict. Unknown JSON keys are ignored.
 */
package pl.edu.velvaro.mobilny.entities.errors

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiErrorUserMessages(
    @JsonProperty("generic_message")
    val genericMessage: LangDict? = null,
    /** mapping from field name to error message */
    val fields: Map<String, LangDict>? = null
) : Serializable
