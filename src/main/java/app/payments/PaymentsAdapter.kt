/*
 * Binds payment rows to a RecyclerView on top of GenericListAdapter, adding three row kinds with
 * view type ids 1001, 1002 and 1003. getItemViewType picks the id from the item's class,
 * onCreateViewHolder builds the matching view and holder for that id, and onBindViewHolder casts
 * the item back based on the holder's class, so all three mappings must stay in step. Any other
 * item or id goes to the base adapter. Due payments get amounts, deadline, overdue styling and
 * click listeners, while plan rows get only a type label and the payment object.
 */
package app.payments

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.ItemClickListener
import app.calendar.ThemeUtils
import app.calendar.getLocalizedText
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.payments.views.DetailFragment
import app.payments.views.PaymentClickListener
import app.installments.ui.PlanChosenView
import app.installments.ui.PlanToChooseView
import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pl.edu.velvaro.mobilny.R

class PaymentsAdapter(
    items: List<ListItem>,
    onItemClick: (Bundle) -> Unit
) : GenericListAdapter(items, onItemClick) {

    /**
     * Every id returned here needs a branch in onCreateViewHolder, or it falls through to
     * super.onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            // View type ids of the payment rows
            is ToPayPayment -> 1001
            is PlanToChoosePayment -> 1002
            is PlanChosenPayment -> 1003
            else -> super.getItemViewType(position)
        }
    }

    class ToPayViewHolder(val view: DetailFragment) : RecyclerView.ViewHolder(view)

    class PlanToChooseViewHolder(val view: PlanToChooseView) : RecyclerView.ViewHolder(view)

    class PlanChosenViewHolder(val view: PlanChosenView) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ToPayViewHolder -> {
                // The cast holds because this holder is created only for id 1001, which
                // getItemViewType gives only to ToPayPayment items.
                val payment = items[position] as ToPayPayment
                val view = holder.view
                // Missing amounts count as zero in every sum below.
                val totalAmount = payment.totalAmount ?: 0.0
                val saldo = payment.saldo ?: 0.0
                val interest = payment.interest ?: 0.0

                // Locale.ENGLISH keeps parsing and formatting independent of the device locale.
                // The deadline must be non-null and start with a yyyy-MM-dd date, or the !! or
                // parse throws.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val paymentDeadline = dateFormat.parse(payment.paymentDeadline!!)!!

                val currency = payment.currency

                // A deadline before today marks the row as overdue. Both dates parse to midnight, so
                // a payment becomes overdue the day after its due day. A recycled view loses an
                // earlier payment's overdue styling and rows.
                val today = dateFormat.parse(dateFormat.format(Date()))!!
                // These four rows start hidden on every bind, and the branch below shows them
                // again only for an overdue payment with positive interest.
                listOf(view.interestLabel, view.interestText, view.totalLabel, view.totalText).forEach { it.visibility = View.GONE }
                if (paymentDeadline.before(today)) {
                    val red = ThemeUtils.resolveThemeAttribute(view.context, R.attr.colorRed)
                    view.headerView.setBackgroundColor(red)
                    view.typeText.setTextColor(Color.WHITE)

                    view.iconView.setImageResource(R.drawable.ic_alert)

                    // Example: total 500, saldo 100 and interest 20 show interest 20.00 and total
                    // 400.00, while the amount row shows 380.00.
                    if (interest > 0) {
                        view.interestLabel.visibility = View.VISIBLE
                        view.interestText.apply {
                            visibility = View.VISIBLE
                            // filterNotNull drops a missing currency id, so only the number is
                            // shown; %.2f uses the default locale's decimal separator.
                            text = TextUtils.join(
                                " ", listOf(String.format("%.2f", interest), currency?.id).filterNotNull()
                            )
                        }
                        view.totalLabel.visibility = View.VISIBLE
                        view.totalText.apply {
                            visibility = View.VISIBLE
                            text = TextUtils.join(
                                " ", listOf(String.format("%.2f", totalAmount - saldo), currency?.id).filterNotNull()
                            )
                        }
                    }
                } else {
                    view.headerView.background = null
                    // Clears the overdue header styling and gives the type label the deadline
                    // text's colors.
                    view.typeText.setTextColor(view.deadlineText.textColors)
                    view.iconView.setImageDrawable(null)
                }

                view.typeText.text = getLocalizedText(payment.type?.description)
                // Shows the first ten characters, the date part, so the deadline must be at least
                // that long.
                view.deadlineText.text = payment.paymentDeadline!!.substring(0, 10)
                // Amount is totalAmount minus saldo minus interest, so the overdue total row
                // equals this amount plus interest.
                view.amountText.text = TextUtils.join(
                    " ", listOf(String.format("%.2f", totalAmount - saldo - interest), currency?.id).filterNotNull()
                )
                view.accountNumberText.text = payment.accountNumber

                if (getLocalizedText(payment.description).isBlank()) {
                    view.descriptionLabel.visibility = View.GONE
                    view.descriptionText.visibility = View.GONE
                } else {
                    view.descriptionLabel.visibility = View.VISIBLE
                    view.descriptionText.visibility = View.VISIBLE
                    view.descriptionText.text = getLocalizedText(payment.description)
                }

                // Listeners are set on every bind, so a recycled view acts on the payment it shows
                // now.
                view.itemActionView.setOnClickListener(ItemClickListener(1, payment, view))
                view.paymentActionView.setOnClickListener(PaymentClickListener())
            }
            is PlanToChooseViewHolder -> {
                val payment = items[position] as PlanToChoosePayment
                val view = holder.view

                view.typeText.text = getLocalizedText(payment.type?.description)
                // Only the type label is bound here; the view receives the whole payment object.
                view.payment = payment
            }
            is PlanChosenViewHolder -> {
                val payment = items[position] as PlanChosenPayment
                val view = holder.view

                view.typeText.text = getLocalizedText(payment.type?.description)
                view.payment = payment
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Builds each row view in code, calls applyFullWidth on it and wraps it in the holder class
     * that onBindViewHolder checks for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1001 -> {
                val view = DetailFragment(parent.context)
                view.applyFullWidth()
                return ToPayViewHolder(view)
            }
            1002 -> {
                val view = PlanToChooseView(parent.context)
                view.applyFullWidth()
                return PlanToChooseViewHolder(view)
            }
            1003 -> {
                val view = PlanChosenView(parent.context)
                view.applyFullWidth()
                return PlanChosenViewHolder(view)
            }
        }
        // Ids not matched above, including any from super.getItemViewType, go to the base adapter.
        return super.onCreateViewHolder(parent, viewType)
    }
}
