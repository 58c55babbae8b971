package pl.edu.velvaro.mobilny.entities.admdocuments

import Z0.w_2
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

data class SignAndReceiveDocumentResponse(
	@w_2("status") private val apiStatus: ApiField<ReceivingStatus> = ApiField(ReceivingStatus.OK),
	@w_2("message") private val apiMessage: ApiField<LangDict> = ApiField.EMPTY
) : Serializable {
	val status by apiStatus
	val message by apiMessage
}
