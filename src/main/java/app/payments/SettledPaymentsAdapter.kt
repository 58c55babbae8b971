/*
 * Shows settled payments in a RecyclerView on top of GenericListAdapter. SettledPayment items get
 * view type 2, onCreateViewHolder builds an ItemFragment holder for that id, and onBindViewHolder
 * fills it, while other items and ids go to the base adapter. A row shows the type, the deadline
 * date, the amount capped at the total, and an optional total row and description.
 */
package app.payments

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.getLocalizedText
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.installments.ui.ItemFragment
import android.os.Bundle
import kotlin.text.isBlank

class SettledPaymentsAdapter(
    items: List<ListItem>,
    onItemClick: (Bundle) -> Unit
) : GenericListAdapter(items, onItemClick) {

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            // View type id of a settled payment row
            is SettledPayment -> 2
            else -> super.getItemViewType(position)
        }
    }

    class SettledPaymentViewHolder(val view: ItemFragment) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SettledPaymentViewHolder -> {
                // The cast holds because only id 2 creates this holder, and only SettledPayment
                // items get id 2.
                val payment = items[position] as SettledPayment
                val view = holder.view
                view.titleView.text = getLocalizedText(payment.type?.description)
                // A null deadline leaves the date empty, and a non-null one must have at least ten
                // characters.
                view.dateView.text = payment.paymentDeadline?.substring(0, 10)

                val saldo = payment.saldo ?: 0.0
                val totalAmount = payment.totalAmount ?: 0.0
                val paymentAmount = saldo

                // Shows the smaller of saldo and total, read from the nullable fields. Saldo 120
                // with total 100 shows 100.00, and saldo 60 shows 60.00. A null saldo with total
                // 50 shows 0.00, and so does a null total.
                val s = if (paymentAmount > totalAmount) {
                    payment.totalAmount
                } else {
                    payment.saldo
                }

                view.amountView.text = TextUtils.join(" ", listOf(String.format("%.2f", s ?: 0.0), payment.currency?.id).filterNotNull())

                // The total row is shown only while the saldo is below the total and hidden otherwise.
                if (saldo < totalAmount) {
                    // Example: saldo 60 and total 100 show this row with 100.00.
                    view.statusView.visibility = View.VISIBLE
                    view.dueView.apply {
                        visibility = View.VISIBLE
                        text = TextUtils.join(
                            " ", listOf(String.format("%.2f", totalAmount), payment.currency?.id).filterNotNull()
                        )
                    }
                } else {
                    view.statusView.visibility = View.GONE
                    view.dueView.visibility = View.GONE
                }

                // A blank description hides both label and text; the else branch shows them again.
                if (getLocalizedText(payment.description).isBlank()) {
                    view.noteView.visibility = View.GONE
                    view.actionView.visibility = View.GONE
                } else {
                    view.noteView.visibility = View.VISIBLE
                    view.actionView.visibility = View.VISIBLE
                    view.actionView.text = getLocalizedText(payment.description)
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            2 -> {
                // Builds the row view in code and wraps it in the holder that onBindViewHolder
                // checks for.
                val view = ItemFragment(parent.context)
                view.applyFullWidth()
                return SettledPaymentViewHolder(view)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
