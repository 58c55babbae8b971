/*
 * Extends the generic list adapter so that AccountItem rows get their own card view, while every
 * other row falls back to the superclass. Row types, holders and binding are matched through view
 * type 2, and each bound card wires its details button to a click listener.
 */
package app.payments

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.getLocalizedText
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.groups.ui.AccountClickListener
import app.installments.ui.AccountItemView

class AccountItemAdapter(items: List<ListItem>, onItemClick: ((Bundle) -> Unit)) : GenericListAdapter(items, onItemClick) {
    class AccountViewHolder(val view: AccountItemView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 2 must not equal any type the superclass returns, or other rows would be built as
        // account cards.
        return if (items[position] is AccountItem) 2 else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            AccountViewHolder(AccountItemView(parent.context).applyFullWidth())
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountViewHolder) {
            // The cast holds because only AccountItem rows yield type 2 and so reach this holder.
            val item = items[position] as AccountItem
            with(holder.view) {
                facultyText.text = getLocalizedText(item.account.faculty?.name)
                accountNumberText.text = item.account.accountNumber
                currencyText.text = item.account.currency?.id
                accountNameText.text = getLocalizedText(item.account.accountName)
                detailsButton.setOnClickListener(AccountClickListener(2, item, this))
            }
        } else super.onBindViewHolder(holder, position)
    }
}
