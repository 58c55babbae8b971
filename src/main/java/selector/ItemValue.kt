package selector

import android.widget.TextView

/** What a SelectorView item does when chosen: called with the item's position and its label. */
typealias ItemValue = (Int, TextView) -> Unit
