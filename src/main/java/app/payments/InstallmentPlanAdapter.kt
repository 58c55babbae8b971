/*
 * Shows installment plan rows in a list whose other rows are handled by the generic adapter, with
 * an empty click handler passed up. Each plan view receives the suspend choice callback once at
 * creation, then fills itself from its InstallmentPlanItem on every bind.
 */
package app.payments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.installments.ui.InstallmentPlanView

class InstallmentPlanAdapter(
    values: List<ListItem>,
    private val onPlanChosen: suspend (String) -> Boolean
) : GenericListAdapter(values, {}) {
    class InstallmentPlanViewHolder(val view: InstallmentPlanView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is InstallmentPlanItem)
            0
        else
            super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            InstallmentPlanViewHolder(
                InstallmentPlanView(parent.context)
                    .applyFullWidth()
                    .also { it.onPlanChosen = onPlanChosen }
            )
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is InstallmentPlanViewHolder) {
            val item = items[position] as InstallmentPlanItem
            holder.view.bind(item)
        } else super.onBindViewHolder(holder, position)
    }
}
