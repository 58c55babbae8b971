package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

/**
 * A currency, named by its code (id), e.g. PLN.
 */
data class PaymentCurrency(
    var id: String? = null,
) : Serializable
