/*
 * Holds one installment plan row, chosen or not, for InstallmentPlanAdapter.
 */
package app.payments

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Installment
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * Because it is Serializable, an instance serializes only when every non-null field value,
 * including each Installment in the list and the header, is itself serializable.
 */
data class InstallmentPlanItem(
    val isPlanChosen: Boolean,
    val dateOfPlanChoice: String?,
    val paymentId: String?,
    val installmentPlanId: String?,
    val type: PaymentType?,
    val currency: PaymentCurrency?,
    val installments: List<Installment>?,
    val defaultChoiceDate: String?,
    val isDefault: String?,
    override val header: GenericListItemSection?,
) : Serializable, ListItem {

}
