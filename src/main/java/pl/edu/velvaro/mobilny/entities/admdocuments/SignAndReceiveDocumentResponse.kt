/*
 * Jackson binds the JSON status and message into ApiField wrappers; a missing status defaults to
 * ReceivingStatus.OK, a missing message to ApiField.EMPTY.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

data class SignAndReceiveDocumentResponse(
	@JsonProperty("status") private val apiStatus: ApiField<ReceivingStatus> = ApiField(ReceivingStatus.OK),
	@JsonProperty("message") private val apiMessage: ApiField<LangDict> = ApiField.EMPTY
) : Serializable {
	val status by apiStatus
	val message by apiMessage
}
