package pl.edu.velvaro.mobilny.payments

import androidx.recyclerview.widget.RecyclerView
import app.bundle.BundleBuilder
import app.calendar.localizedText
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.payments.AccountItem
import app.payments.AccountItemAdapter
import app.payments.BundleIgnoringLambda
import app.payments2.PaymentsModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class AccountsFragment : UsosListFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {
    override val titleRes: Int
        get() = R.string.payments_toolbar_title
    override val emptyMessageRes: Int
        get() = R.string.payment_accounts_empty
    override val searchHintRes: Int
        get() = 0
    override val isSearchEnabled: Boolean
        get() = false
    override val isRefreshEnabled: Boolean
        get() = false
    override val listId: Int
        get() = R.id.item_payments
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Content rows are replaced by their account items; other rows pass through unchanged
        val filtered = elements.mapNotNull {
            if (it is GenericListItemContent) {
                // A content row whose bundle lacks an AccountItem under this key is dropped from
                // the adapter, not shown blank.
                it.arguments.getSerializable("ACCOUNT_LIST_CONTENT") as? AccountItem
            } else {
                it
            }
        }
        // Row clicks go to BundleIgnoringLambda, so the bundle is not passed on when an account is
        // tapped.
        return AccountItemAdapter(
            filtered,
            BundleIgnoringLambda
        )
    }

    override fun buildElements(model: PaymentsModel): List<ListItem> {
        // A null account list yields an empty list, so the fragment shows the empty message rather
        // than failing.
        return model.accounts?.map {
            GenericListItemContent(
                title = it.faculty?.name.localizedText,
                description = it.accountName.localizedText,
                arguments = BundleBuilder.build("ACCOUNT_LIST_CONTENT" to AccountItem(it))
            )
        } ?: emptyList()
    }
}
