/*
 * Shows payment accounts as a list with search and refresh turned off. buildElements wraps each
 * account from the model in a content row whose bundle holds an AccountItem under a shared key.
 * createAdapter reads that key back, so the adapter gets the account items in place of the generic
 * rows. A null account list gives no rows.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.recyclerview.widget.RecyclerView
import app.bundle.BundleBuilder
import app.calendar.getLocalizedText
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.payments.AccountItem
import app.payments.AccountItemAdapter
import app.genericlist.NoOpBundleHandler
import app.payments2.PaymentsModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class AccountsFragment : UsosListFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {
    override val titleResId: Int
        get() = R.string.payments_toolbar_title
    override val emptyMessageRes: Int
        get() = R.string.payment_accounts_empty
    override val searchHintRes: Int
        get() = 0
    override fun isSearchEnabled() = false
    override fun isRefreshEnabled() = false
    override val checkedItemId: Int
        get() = R.id.nav_payments
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Content rows are replaced by their account items; other rows pass through unchanged
        val filtered = elements.mapNotNull {
            if (it is GenericListItemContent) {
                // A content row that has no AccountItem under this key is dropped by mapNotNull,
                // not passed on.
                it.arguments.getSerializable("ACCOUNT_LIST_CONTENT") as? AccountItem
            } else {
                it
            }
        }
        return AccountItemAdapter(
            filtered,
            NoOpBundleHandler
        )
    }

    override fun buildElements(model: PaymentsModel): List<ListItem> {
        // The bundle key must match the one read in createAdapter, or every account row is dropped
        // there.
        return model.accounts?.map {
            GenericListItemContent(
                title = getLocalizedText(it.faculty?.name),
                description = getLocalizedText(it.accountName),
                arguments = BundleBuilder.build("ACCOUNT_LIST_CONTENT" to AccountItem(it))
            )
        } ?: emptyList()
    }
}
