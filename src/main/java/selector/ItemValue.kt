package selector

import android.widget.TextView

/** The value of a SelectorView item: what a tap on it does, given its position and view. */
typealias ItemValue = (position: Int, view: TextView) -> Unit
