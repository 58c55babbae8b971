package app.viewtree

import android.view.View
import android.view.ViewGroup

/**
 * Returns a sequence of all descendants (children, their children, etc.) of this view.
 *
 * @return The sequence of all descendants
 */
fun ViewGroup.viewDescendants(): Sequence<View> {
    // Depth-first pre-order: each child is yielded before its own descendants, then its next
    // sibling.
    return sequence {
        // The range bound is read once, but views are yielded lazily.
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            yield(childView)

            if (childView is ViewGroup) {
                yieldAll(childView.viewDescendants())
            }
        }
    }
}
