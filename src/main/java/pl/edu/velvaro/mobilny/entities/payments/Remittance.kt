package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A money transfer received from the user, and how much of it is not yet used up.
 */
data class Remittance(
    var id: String? = null,
    var description: LangDict? = null,
    var amount: Double? = null,
    var remaining: Double? = null,
    var status: String? = null,

    @JsonProperty("is_settled")
    var isSettled: Boolean? = null,

    var date: String? = null,
    var currency: PaymentCurrency? = null,
    var faculty: Unit? = null,
) : Serializable
