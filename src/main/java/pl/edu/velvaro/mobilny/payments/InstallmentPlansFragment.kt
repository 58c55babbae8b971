/*
 * Lists installment plans for one payment in one of two modes chosen in the constructor: the plan
 * already chosen, or the plans still open to choice. buildElements turns those plans into content
 * rows, each with a faculty section header and an InstallmentPlanItem in its bundle. createAdapter
 * unpacks those items for InstallmentPlanAdapter. When a plan is picked in the adapter, choosePlan
 * runs, and a successful choice reloads the list.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.recyclerview.widget.RecyclerView
import app.bundle.BundleBuilder
import app.calendar.localizedText
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.payments.InstallmentPlanAdapter
import app.payments.InstallmentPlanItem
import app.payments.PlanChosenPayment
import app.payments.PlanToChoosePayment
import app.payments2.PaymentsModel
import app.payments.ui.InstallmentPlanComparator
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class InstallmentPlansFragment @JvmOverloads constructor(
    private val isPlanChosen: Boolean = false,
    val paymentPlanToChoose: PlanToChoosePayment? = null,
    private val paymentPlanChosen: PlanChosenPayment? = null
) : UsosListFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {

    override val titleResId: Int
        get() = R.string.installment_plans_toolbar_title
    override val emptyMessageRes: Int
        get() = R.string.installment_plans_empty
    override val searchHintRes: Int
        get() = 0
    override fun isSearchEnabled() = false
    override fun isRefreshEnabled() = false
    override val checkedItemId: Int
        get() = R.id.nav_payments
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Content rows are replaced by their plan items; other rows pass through unchanged
        val filtered = elements.mapNotNull {
            if (it is GenericListItemContent) {
                // A content row with no InstallmentPlanItem under this key is dropped.
                it.arguments.getSerializable("INSTALLMENT_PLAN") as? InstallmentPlanItem
            } else {
                it
            }
        }
        return InstallmentPlanAdapter(
            filtered,
            { planId ->
                // Suspends (the UI thread stays free) until the choice is answered.
                val isSuccess = choosePlan(planId)
                // The list reloads only on success, but the Boolean goes back to the adapter
                // either way.
                if (isSuccess) {
                    reload()
                }
                isSuccess
            }
        )
    }

    override fun buildElements(model: PaymentsModel): List<ListItem> {
        val list = mutableListOf<ListItem>()
        // Chosen mode always builds exactly one row, even when paymentPlanChosen is null; its
        // fields are then null.
        if (isPlanChosen) {
            val header = GenericListItemSection(paymentPlanChosen?.faculty?.name.localizedText)
            // Payment and plan ids stay null here, unlike the to-choose rows, and isDefault is
            // fixed to "N".
            val planItem = InstallmentPlanItem(
                isPlanChosen = true,
                dateOfPlanChoice = paymentPlanChosen?.dateOfPlanChoice,
                paymentId = null,
                installmentPlanId = null,
                type = paymentPlanChosen?.type,
                currency = paymentPlanChosen?.currency,
                installments = paymentPlanChosen?.chosenInstallmentPlan?.installments,
                defaultChoiceDate = null,
                isDefault = "N",
                header = header
            )
            list.add(
                GenericListItemContent(
                    title = paymentPlanChosen?.type?.description.localizedText,
                    description = paymentPlanChosen?.description.localizedText,
                    arguments = BundleBuilder.build("INSTALLMENT_PLAN" to planItem),
                    header = header
                )
            )
        } else {
            // A null plan or a null list of available plans leaves the list empty. Otherwise the
            // options are ordered by InstallmentPlanComparator and each becomes its own row. The
            // rows share the payment's type, currency and texts, but each builds its own header
            // object.
            paymentPlanToChoose?.let { plan ->
                plan.availableInstallmentPlans?.sortedWith(InstallmentPlanComparator())
                    ?.forEach { availablePlan ->
                        val header = GenericListItemSection(plan.faculty?.name.localizedText)
                        // Unlike the chosen-mode item, this one carries the payment id and the
                        // option's id, along with the option's own installments and default flag.
                        val planItem = InstallmentPlanItem(
                            isPlanChosen = false,
                            dateOfPlanChoice = null,
                            paymentId = plan.paymentId,
                            installmentPlanId = availablePlan.id,
                            type = plan.type,
                            currency = plan.currency,
                            installments = availablePlan.installments,
                            defaultChoiceDate = plan.defaultChoiceDate,
                            isDefault = availablePlan.isDefault,
                            header = header
                        )
                        list.add(
                            GenericListItemContent(
                                title = plan.type?.description.localizedText,
                                description = plan.description.localizedText,
                                arguments = BundleBuilder.build("INSTALLMENT_PLAN" to planItem),
                                header = header
                            )
                        )
                    }
            }
        }
        return list
    }

    /**
     * coroutineScope returns only after chooseInstallmentPlanCoroutine and any children it starts
     * in this scope have finished, and it hands back that call's result.
     */
    private suspend fun choosePlan(planId: String) = coroutineScope { chooseInstallmentPlanCoroutine(this@InstallmentPlansFragment, planId) }

    companion object {
        const val NO_PLAN_INDEX = 0
    }
}
