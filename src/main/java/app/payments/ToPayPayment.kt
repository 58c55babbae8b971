/*
 * Holds one due payment row. Every field is nullable and defaults to null. The adapter needs a
 * deadline in yyyy-MM-dd form and counts null amounts as zero.
 */
package app.payments

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

data class ToPayPayment(
    val saldo: Double? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val paymentDeadline: String? = null,
    val interest: Double? = null,
    val totalAmount: Double? = null,
    val currency: PaymentCurrency? = null,
    val faculty: Unit? = null,
    val accountNumber: String? = null,
    override val header: Any? = null
) : PaymentListItem
