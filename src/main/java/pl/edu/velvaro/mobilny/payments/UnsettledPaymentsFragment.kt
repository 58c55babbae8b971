/*
 * Turns a payments model into a list of unsettled payments grouped by faculty and hands that list
 * to a payments adapter. buildElements wraps each unpaid, plan-to-choose or plan-chosen payment in
 * a typed payment item. It stores that item in the bundle of a generic list entry that points at
 * its faculty's header, and orders the entries by faculty, then by deadline. createAdapter later
 * reads the item back out of the bundle under the same key, so the two methods must agree on that
 * key. Search and refresh are turned off for this list.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.recyclerview.widget.RecyclerView
import app.calendar.getLocalizedText
import app.payments.ui.PaymentDeadlineComparator
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.payments.PaymentListItem
import app.payments.PaymentsAdapter
import app.payments.PlanChosenPayment
import app.payments.PlanToChoosePayment
import app.payments.ToPayPayment
import app.genericlist.NoOpBundleHandler
import app.payments2.PaymentsModel
import util.BundleBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.payments.PaymentState

class UnsettledPaymentsFragment : UsosListFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {
    override fun isSearchEnabled() = false
    override fun isRefreshEnabled() = false
    override val titleResId: Int = R.string.unsettled_payments
    override val emptyMessageRes: Int = R.string.empty_message_no_payments_to_pay

    /**
     * No hint resource is given, since search is turned off above.
     */
    override val searchHintRes: Int = 0

    /**
     * Unwraps each content entry back into the PaymentListItem stored under "PAYMENT_LIST_CONTENT"
     * and passes other list items through as they are. mapNotNull drops a content entry whose
     * bundle lacks that key or holds another type.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        val payments = elements.mapNotNull {
            if (it is GenericListItemContent) {
                @Suppress("unchecked_cast")
                it.arguments.getSerializable("PAYMENT_LIST_CONTENT") as? PaymentListItem
            } else {
                it
            }
        }
        return PaymentsAdapter(payments, NoOpBundleHandler)
    }

    /**
     * Groups by faculty in the order each faculty first appears among the payments. For faculties
     * A, B, A, the list holds all of A's payments by deadline, then B's.
     */
    override fun buildElements(model: PaymentsModel): List<ListItem> {
        val payments = model.payments
        val items = ArrayList<ListItem>()
        // A null payments list gives no faculties, so the result is empty and the empty message
        // applies. distinct keeps one null faculty if any payment has none.
        val particularFaculties = payments?.map { it.faculty }?.distinct() ?: emptyList()
        // One formatter is created per build and shared by every faculty's deadline sort.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        /**
         * Only the faculties that have any unsettled payment are shown
         */
        particularFaculties.forEach { unit ->
            val header = GenericListItemSection(getLocalizedText(unit?.name))
            // Matching uses equality, so payments with a null faculty are grouped together under
            // the header built from a null name.
            payments?.filter { payment -> payment.faculty == unit }
                ?.sortedWith(PaymentDeadlineComparator(dateFormat))
                ?.mapNotNull { payment ->
                    val parentText = getLocalizedText(payment.description)
                    // The subtitle comes from the payment type's description and is null-safe when
                    // the type is missing.
                    val subText = getLocalizedText(payment.type?.description)
                    // Each state maps to its own item type carrying only the fields that view
                    // needs. Any other state gives null, so mapNotNull drops that payment from the
                    // list.
                    val content = when (payment.state) {
                        // ToPayPayment is the only variant that carries balance, interest, total
                        // amount and the account number.
                        PaymentState.UNPAID -> ToPayPayment(
                            payment.saldo,
                            payment.type,
                            payment.description,
                            payment.paymentDeadline,
                            payment.interest,
                            payment.totalAmount,
                            payment.currency,
                            payment.faculty,
                            payment.accountNumber,
                            header
                        )
                        // Only this variant carries the payment id, together with the plans still
                        // open for choice and the default choice date.
                        PaymentState.INSTALLMENT_PLAN_TO_CHOOSE -> PlanToChoosePayment(
                            payment.id,
                            payment.availableInstallmentPlans,
                            payment.type,
                            payment.description,
                            payment.currency,
                            payment.faculty,
                            payment.defaultChoiceDate,
                            header
                        )
                        // This variant keeps the chosen plan and the date it was chosen in place
                        // of any deadline.
                        PaymentState.INSTALLMENT_PLAN_CHOSEN -> PlanChosenPayment(
                            payment.chosenInstallmentPlan,
                            payment.type,
                            payment.description,
                            payment.currency,
                            payment.dateOfPlanChoice,
                            payment.faculty,
                            header
                        )
                        else -> null
                    }
                    // The bundle key must match the one read in createAdapter, or the entry is
                    // dropped there.
                    if (content != null) {
                        GenericListItemContent(
                            parentText,
                            subText,
                            arguments = BundleBuilder.build("PAYMENT_LIST_CONTENT" to content),
                            header = header
                        )
                    } else {
                        null
                    }
                }?.forEach {
                    // Headers are not added as list items themselves; each content entry only
                    // references its faculty's header.
                    items.add(it)
                }
        }
        return items
    }
}
