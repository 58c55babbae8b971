package app.viewtree

import android.view.View
import android.view.ViewGroup

/**
 * Sequence over all direct children of a [ViewGroup].
 *
 * @see ViewGroupChildIterator
 */
class ChildViewSequence(
        private val viewGroup: ViewGroup
) : Sequence<View> {
    /**
     * Each call returns a fresh iterator, so the sequence can be iterated again.
     */
    override fun iterator(): Iterator<View> {
        return ViewGroupChildIterator(viewGroup)
    }
}
