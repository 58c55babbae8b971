/*
 * Jackson binds the JSON email and date into ApiField wrappers, which default to ApiField.EMPTY
 * when absent, and the public properties read through them.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiField
import java.io.Serializable

data class RequestAccessCodeResponse(
	@JsonProperty("email") private val apiEmail: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("date") private val apiDate: ApiField<String> = ApiField.EMPTY
) : Serializable {
	val email by apiEmail
	val date by apiDate
}
