package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * One installment of a plan: its number, amount and due date.
 */
data class Installment(
    var number: Int? = null,
    var amount: Double? = null,

    @JsonProperty("payment_date")
    var paymentDate: String? = null,
) : Serializable
