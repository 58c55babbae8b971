/*
 * Toggles an item in the adapter's shared selection list, rebinds its row and forwards its bundle.
 * It does nothing when the adapter is not selectable.
 */
package app.umail.adapters

import android.view.View
import app.genericlist.GenericListItemContent

class SelectionClickListener(
    private val adapter: SelectableItemAdapter,
    private val item: GenericListItemContent,
    private val position: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.selectable) {
            if (adapter.selectedItems.contains(item)) {
                adapter.selectedItems.remove(item)
            } else {
                adapter.selectedItems.add(item)
            }
            // Rebinding applies the new colours and icon.
            adapter.notifyItemChanged(position)
            adapter.onItemClick(item.arguments)
        }
    }


}
