/*
 * Shows one list of remittances from the shared payments model: either the open ones, or the
 * settled ones together with overpayments, as chosen by the constructor flag. buildElements
 * filters the remittances, groups them by faculty in first-seen order and sorts each group with a
 * date comparator. It then emits one content row per remittance, whose bundle carries a
 * RemittanceItem holding the remittance and its faculty section. createAdapter unpacks those
 * bundles, so the adapter gets the stored items in place of the content rows. Refresh and search
 * are off, and the empty message follows the flag.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf
import app.genericlist.ListItem
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.calendar.getLocalizedText
import app.payments.RemittanceAdapter
import app.payments.RemittanceItem
import app.genericlist.NoOpBundleHandler
import app.payments2.PaymentsModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import app.payments.ui.RemittanceDateComparator
import java.text.SimpleDateFormat
import java.util.Locale

internal class RemittancesFragment @JvmOverloads constructor(
    private val areRemittancesSettled: Boolean = false
) : UsosListFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {

    override val titleResId: Int
        get() = R.string.menu_payments

    override val emptyMessageRes: Int
        get() = if (areRemittancesSettled) R.string.payments_remittances_empty_paid
        else R.string.payments_remittances_empty

    override fun isRefreshEnabled() = false

    override fun isSearchEnabled() = false

    override val searchHintRes: Int = 0

    // Section headers are passed through, content rows are replaced by their stored item
    override fun createAdapter(elements: List<ListItem>) =
        RemittanceAdapter(elements.mapNotNull {
            // A content row whose bundle holds no RemittanceItem under the key maps to null, and
            // mapNotNull drops it.
            if (it is GenericListItemContent) it.arguments
                .getSerializable(REMITTANCES_CONTENT_KEY) as? RemittanceItem
            else it
        }, NoOpBundleHandler)

    override val checkedItemId = R.id.nav_payments

    override fun buildElements(model: PaymentsModel): List<ListItem> {
        // Overpayments are listed together with the settled remittances
        val remittances = if (areRemittancesSettled) model.remittances?.filter {
            // Both branches compare isSettled with true or false explicitly, so a remittance with
            // a null isSettled appears in neither list. An unsettled one with status NADPLATA goes
            // only to the settled list.
            it.isSettled == true || (it.isSettled == false && it.status == "NADPLATA")
        } ?: emptyList()
        else model.remittances?.filter { it.isSettled == false && it.status != "NADPLATA" } ?: emptyList()
        return mutableListOf<ListItem>().apply {
            // distinct keeps first-seen order, so faculty sections follow the order of each
            // faculty's first remittance. Remittances with a null faculty form a section of their
            // own, because the filter below matches null to null.
            val faculties = remittances.map { it.faculty }.distinct()
            // One formatter is shared by every faculty's comparator within a single build.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            faculties.forEach { faculty ->
                val section = GenericListItemSection(getLocalizedText(faculty?.name))
                remittances.filter { it.faculty == faculty }
                    .sortedWith(RemittanceDateComparator(format))
                    .forEach {
                        val name = getLocalizedText(it.description)
                        // A remittance without a date gets an empty description line.
                        val date = it.date.orEmpty()
                        // The item holds the same section instance that is set as the row header.
                        val remittanceItem = RemittanceItem(it, section)
                        add(
                            GenericListItemContent(
                                name,
                                date,
                                arguments = bundleOf(REMITTANCES_CONTENT_KEY to remittanceItem),
                                header = section
                            )
                        )
                    }
            }
        }
    }

    companion object {
        /**
         * The bundle write in buildElements and the read in createAdapter both use this key, so a
         * row is unpacked only when the two match.
         */
        private const val REMITTANCES_CONTENT_KEY = "REMITTANCES_LIST_CONTENT"
    }
}
