/*
 * Forwards a tap on a section's "more" button to a callback with that header's referenced filter
 * type.
 */
package ui.cards

import app.search.items.HeaderSearchResult
import android.view.View

class MoreClickListener(
    private val onMoreClick: (filterType: BaseSearchFilter) -> Unit,
    private val item: HeaderSearchResult
) : View.OnClickListener {

    override fun onClick(v: View) {
        onMoreClick(item.referencedFilterType)
    }
}
