/*
 * Renders remittance rows as cards inside a generic list and leaves other rows to the superclass.
 * A card is inflated, and its child views looked up, once when its holder is created, so binding
 * only sets texts and visibility.
 */
package app.payments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.getLocalizedText
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.ui.listeners.RetryClickListener
import app.ui.listeners.SignInClickListener
import app.installments.ui.RemittanceItemView
import pl.edu.velvaro.mobilny.R

class RemittanceAdapter(list: List<ListItem>, onItemClick: (Bundle) -> Unit) : GenericListAdapter(list, onItemClick) {
    class RemittanceViewHolder(val view: RemittanceItemView) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        /**
         * Type 2 pairs remittance rows with RemittanceViewHolder; it must differ from the
         * superclass's own types.
         */
        return if (items[position] is RemittanceItem) 2 else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) {
            val v = RemittanceItemView(parent.context, null, 0).apply {
                val inflater = LayoutInflater.from(context)
                // Inflating attaches the layout to this view and must come before the findViewById
                // calls below, which would otherwise return null.
                inflater.inflate(R.layout.remittance_item, this)

                topLayout = findViewById(R.id.remittance_top)
                dateText = topLayout.findViewById(R.id.remittance_date_text)
                icon = topLayout.findViewById(R.id.remittance_icon)

                detailsLayout = findViewById(R.id.remittance_details)
                amountText = detailsLayout.findViewById(R.id.amount_text)
                descriptionText = detailsLayout.findViewById(R.id.description_text)
                remainingLabel = detailsLayout.findViewById(R.id.remaining_label)
                remainingAmount = detailsLayout.findViewById(R.id.remaining_amount)

                icon.contentDescription = context.getString(R.string.retry)

                // Both listeners are attached once per created view, not on each bind.
                topLayout.setOnClickListener(RetryClickListener(this, 2))
                detailsLayout.setOnClickListener(SignInClickListener(this, 2))
            }
            return RemittanceViewHolder(v.applyFullWidth())
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RemittanceViewHolder) {
            // The cast holds because only RemittanceItem rows produce type 2.
            val item = items[position] as RemittanceItem
            with(holder.view) {
                val r = item.remittance
                // %.2f uses the default locale; for example, amount 12.5 with currency id EUR
                // gives 12.50 EUR, and a null currency leaves just 12.50.
                val listOfNotNull = listOfNotNull("%.2f".format(r.amount), r.currency?.id)
                amountText.text = TextUtils.join(" ", listOfNotNull)
                // Keeps the first ten characters of the date, so a non-null date needs at least
                // ten; a null date leaves the text empty.
                dateText.text = r.date?.substring(0, 10)

                descriptionText.text = getLocalizedText(r.description)

                // A missing remaining amount counts as zero, so its views are hidden; for example,
                // 3.0 shows 3.00 followed by the currency id.
                val remaining = r.remaining ?: 0.0
                // Only a positive amount sets these views to VISIBLE; otherwise they are hidden
                // so a recycled view does not keep the previous row's value.
                if (remaining > 0.0) {
                    remainingLabel.visibility = View.VISIBLE
                    remainingAmount.visibility = View.VISIBLE
                    remainingAmount.text = TextUtils.join(" ", listOfNotNull("%.2f".format(remaining), r.currency?.id))
                } else {
                    remainingLabel.visibility = View.GONE
                    remainingAmount.visibility = View.GONE
                }
            }
        } else super.onBindViewHolder(holder, position)
    }
}
