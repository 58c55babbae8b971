/*
 * Forwards a one-line item's arguments to its adapter's item-click callback when the view is
 * tapped.
 */
package app.genericlist

import android.view.View

class OnelineItemClickListener(
    private val adapter: GenericListAdapter,
    private val item: GenericListItemOnelineContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(item.arguments)
    }
}
