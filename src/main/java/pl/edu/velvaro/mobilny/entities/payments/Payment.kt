package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A payment (fee) the user owes or has settled, with its installment plans and remittances.
 */
data class Payment(
    var id: String? = null,

    @JsonProperty("saldo_amount")
    var saldo: Double? = null,

    var type: PaymentType? = null,
    var description: LangDict? = null,

    @JsonProperty("chosen_installment_plan")
    var chosenInstallmentPlan: InstallmentPlan? = null,

    @JsonProperty("date_of_plan_choice")
    var dateOfPlanChoice: String? = null,

    @JsonProperty("default_choice_date")
    var defaultChoiceDate: String? = null,

    @JsonProperty("available_installment_plans")
    var availableInstallmentPlans: List<InstallmentPlan>? = null,

    var state: PaymentState? = null,

    @JsonProperty("account_number")
    var accountNumber: String? = null,

    @JsonProperty("payment_deadline")
    var paymentDeadline: String? = null,

    var interest: Double? = null,

    @JsonProperty("total_amount")
    var totalAmount: Double? = null,

    var currency: PaymentCurrency? = null,
    var faculty: Unit? = null,
    var remittances: List<Remittance>? = null,
) : Serializable
