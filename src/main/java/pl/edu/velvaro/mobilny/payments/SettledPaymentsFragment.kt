/*
 * Lists the fully paid payments from the shared payments model, grouped into faculty sections.
 * buildElements keeps only payments in the PAID state and takes their faculties in first-seen
 * order. It sorts each faculty's payments with a date comparator and emits one row per payment,
 * titled with its localized description and described by its type's description. Each row's bundle
 * holds a SettledPayment copied from the payment's fields together with its section, and
 * createAdapter pulls those back out for the adapter. Refresh and search are disabled.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf
import app.genericlist.ListItem
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.calendar.getLocalizedText
import app.payments.SettledPayment
import app.genericlist.NoOpBundleHandler
import app.payments.SettledPaymentsAdapter
import app.payments2.PaymentsModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import app.payments.ui.PaymentRemittanceDateComparator
import pl.edu.velvaro.mobilny.entities.payments.PaymentState
import java.text.SimpleDateFormat
import java.util.Locale

internal class SettledPaymentsFragment : UsosListFragment<PaymentsViewModel, PaymentsModel>(
    PaymentsViewModel::class
) {
    override val titleResId: Int
        get() = R.string.menu_payments

    override val emptyMessageRes: Int
        get() = R.string.payments_fully_paid

    override fun isRefreshEnabled() = false
    override fun isSearchEnabled() = false

    override val searchHintRes: Int = 0

    // Section headers are passed through, content rows are replaced by their stored item
    override fun createAdapter(elements: List<ListItem>) =
        SettledPaymentsAdapter(elements.mapNotNull {
            // Rows whose bundle lacks a SettledPayment under the key become null and are dropped.
            if (it is GenericListItemContent) it.arguments
                .getSerializable(PAYMENT_CONTENT_KEY) as? SettledPayment
            else it
        }, NoOpBundleHandler)

    override val checkedItemId = R.id.nav_payments

    override fun buildElements(model: PaymentsModel) =
        mutableListOf<ListItem>().apply {
            // A null payments list stays null here, so faculties is empty and no rows are built.
            val payments = model.payments?.filter { it.state == PaymentState.PAID }
            // A null faculty is kept as its own group, because the filter below matches null to
            // null.
            val faculties = payments?.map { it.faculty }?.distinct() ?: emptyList()
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            // For payments whose faculties are A, B, A, this yields section A with two sorted
            // rows, then section B with one row.
            faculties.forEach { faculty ->
                val section = GenericListItemSection(getLocalizedText(faculty?.name))
                // The safe calls never hit null inside this loop, because faculties is non-empty
                // only when payments is non-null.
                payments?.filter { it.faculty == faculty }?.sortedWith(
                    PaymentRemittanceDateComparator(
                        format
                    )
                )?.forEach { payment ->
                    val name = getLocalizedText(payment.description)
                    // The type may be null, and its description is then passed to getLocalizedText
                    // as null.
                    val type = payment.type
                    // The payment's fields are copied one by one, and the row's section is stored
                    // with them.
                    val settledPayment = SettledPayment(
                        payment.type,
                        payment.description,
                        payment.paymentDeadline,
                        payment.saldo,
                        payment.totalAmount,
                        payment.currency,
                        payment.faculty,
                        payment.remittances,
                        section
                    )
                    add(
                        GenericListItemContent(
                            title = name,
                            description = getLocalizedText(type?.description),
                            arguments = bundleOf(PAYMENT_CONTENT_KEY to settledPayment),
                            header = section
                        )
                    )
                }
            }
        }

    private companion object {
        /**
         * This key is used both to store each SettledPayment in buildElements and to read it back
         * in createAdapter.
         */
        const val PAYMENT_CONTENT_KEY = "PAYMENT_LIST_CONTENT"
    }

}
