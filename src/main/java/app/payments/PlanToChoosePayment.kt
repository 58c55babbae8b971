/*
 * Describes a payment still awaiting an installment plan choice, as a list row with the offered
 * plans and a default choice date; every field defaults to null.
 */
package app.payments

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * Unit is the imported faculty entity, not kotlin.Unit.
 */
data class PlanToChoosePayment(
    val paymentId: String? = null,
    val availableInstallmentPlans: List<InstallmentPlan>? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val currency: PaymentCurrency? = null,
    val faculty: Unit? = null,
    val defaultChoiceDate: String? = null,
    override val header: Any? = null,
) : PaymentListItem {

}
