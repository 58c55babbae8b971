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
import app.paymentsview.InstallmentPlanComparator
import kotlinx.coroutines.runBlocking
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class InstallmentPlansFragment @JvmOverloads constructor(
    private val isPlanChosen: Boolean = false,
    private val paymentPlanToChoose: PlanToChoosePayment? = null,
    private val paymentPlanChosen: PlanChosenPayment? = null
) : UsosListFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {

    override val titleRes: Int
        get() = R.string.installment_plans_toolbar_title
    override val emptyMessageRes: Int
        get() = R.string.installment_plans_empty
    override val searchHintRes: Int
        get() = 0
    override val isSearchEnabled: Boolean
        get() = false
    override val isRefreshEnabled: Boolean
        get() = false
    override val listId: Int
        get() = R.id.item_payments
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Content rows are replaced by their plan items; other rows pass through unchanged
        val filtered = elements.mapNotNull {
            if (it is GenericListItemContent) {
                // The key must match the one used in buildElements; a content row without a plan
                // item under it is dropped.
                it.arguments.getSerializable("INSTALLMENT_PLAN") as? InstallmentPlanItem
            } else {
                it
            }
        }
        return InstallmentPlanAdapter(
            filtered,
            object : (String) -> Boolean {
                override fun invoke(planId: String): Boolean {
                    // Blocks the calling thread until choosePlan returns; this runs wherever the
                    // adapter invokes the callback.
                    val isSuccess = runBlocking { choosePlan(planId) }
                    if (isSuccess) {
                        // The list is reloaded only after a successful choice; on failure the
                        // current rows stay as they are.
                        reload()
                    }
                    return isSuccess
                }
            }
        )
    }

    override fun buildElements(model: PaymentsModel): List<ListItem> {
        val list = mutableListOf<ListItem>()
        // Exactly one of the two payment arguments is read: a chosen plan gives one row, otherwise
        // one row per available plan.
        if (isPlanChosen) {
            val header = GenericListItemSection(paymentPlanChosen?.faculty?.name.localizedText)
            // A chosen plan has no payment or plan id and is never the default option, so it
            // cannot be chosen again.
            val planItem = InstallmentPlanItem(
                planChosen = true,
                prefix = paymentPlanChosen?.dateOfPlanChoice,
                paymentId = null,
                installmentPlanId = null,
                type = paymentPlanChosen?.type,
                currency = paymentPlanChosen?.currency,
                installmentPlan = paymentPlanChosen?.chosenInstallmentPlan?.installments,
                defaultChoiceDate = null,
                isDefaultOption = "N",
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
            // With no plan to choose, or no available plans, the list stays empty and the empty
            // message is shown.
            paymentPlanToChoose?.let { plan ->
                plan.availableInstallmentPlans?.sortedWith(InstallmentPlanComparator())
                    ?.forEach { availablePlan ->
                        val header = GenericListItemSection(plan.faculty?.name.localizedText)
                        val planItem = InstallmentPlanItem(
                            planChosen = false,
                            prefix = null,
                            paymentId = plan.paymentId,
                            installmentPlanId = availablePlan.id,
                            type = plan.type,
                            currency = plan.currency,
                            installmentPlan = availablePlan.installments,
                            defaultChoiceDate = plan.defaultChoiceDate,
                            isDefaultOption = availablePlan.isDefault,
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

    companion object {
        const val NO_PLAN_INDEX = 0
    }
}
