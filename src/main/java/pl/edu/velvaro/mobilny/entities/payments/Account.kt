package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A bank account the user pays a faculty's fees into.
 */
data class Account(
    @JsonProperty("account_number")
    var accountNumber: String? = null,

    @JsonProperty("name")
    var accountName: LangDict? = null,

    var faculty: Unit? = null,
    var currency: PaymentCurrency? = null,
) : Serializable
