/*
 * A click listener bound to one SelectorView item and its position.
 */
package selector

import android.view.View
import android.widget.TextView
import pl.edu.velvaro.mobilny.base.components.SelectorView

/** Selects the tapped item ([item], shown by [view]) of a SelectorView and runs its action. */
class ItemClickListener(
    private val selectorView: SelectorView,
    private val position: Int,
    val item: Pair<Int, ItemValue>,
    val view: View,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        selectorView.selectItem(position)
        // Selection is updated before the item's action runs; the stored view is passed rather
        // than the clicked v, and it must be a TextView or the cast throws.
        item.second(position, view as TextView)
    }
}
