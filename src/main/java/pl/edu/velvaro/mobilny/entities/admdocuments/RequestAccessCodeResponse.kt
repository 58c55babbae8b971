package pl.edu.velvaro.mobilny.entities.admdocuments

import Z0.w_2
import pl.edu.velvaro.mobilny.entities.ApiField
import java.io.Serializable

data class RequestAccessCodeResponse(
	@w_2("email") private val apiEmail: ApiField<String> = ApiField.EMPTY,
	@w_2("date") private val apiDate: ApiField<String> = ApiField.EMPTY
) : Serializable {
	val email by apiEmail
	val date by apiDate
}
