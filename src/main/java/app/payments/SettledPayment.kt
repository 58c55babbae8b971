/*
 * Holds one settled payment row. Every field is nullable and defaults to null, and the adapter
 * treats a missing saldo or total as zero. Java serialization of an instance works only if its
 * non-null values are serializable.
 */
package app.payments

import app.genericlist.ListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType
import pl.edu.velvaro.mobilny.entities.payments.Remittance

data class SettledPayment(
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val paymentDeadline: String? = null,
    val saldo: Double? = null,
    val totalAmount: Double? = null,
    val currency: PaymentCurrency? = null,
    val faculty: Unit? = null,
    val remittances: List<Remittance>? = null,
    override val header: Any? = null
): Serializable, ListItem
