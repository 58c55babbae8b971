package app.viewtree

import android.view.View
import android.view.ViewGroup

/**
 * Returns a sequence of all descendants (children, their children, etc.) of this view,
 * including view itself.
 *
 * @return The sequence of all subviews
 */
fun View.viewAndDescendants(): Sequence<View> {
    return sequence {
        // The receiver comes first. A plain View yields only itself.
        yield(this@viewAndDescendants)

        if (this@viewAndDescendants is ViewGroup) {
            yieldAll(viewDescendants())
        }
    }
}
