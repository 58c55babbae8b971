/*
 * Describes a payment whose installment plan is already chosen, as a list row; every field
 * defaults to null.
 */
package app.payments

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * Unit here is the imported faculty entity, not kotlin.Unit.
 */
data class PlanChosenPayment(
    val chosenInstallmentPlan: InstallmentPlan? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val currency: PaymentCurrency? = null,
    val dateOfPlanChoice: String? = null,
    val faculty: Unit? = null,
    override val header: Any? = null,
) : PaymentListItem {

}
