/*
 * Walks a ViewGroup's children by index, reading childCount on each check so that it follows
 * removals.
 */
package app.viewtree

import android.view.View
import android.view.ViewGroup

/**
 * Iterator over all children of a [ViewGroup].
 */
class ViewGroupChildIterator(private val viewGroup: ViewGroup) : MutableIterator<View> {
    private var currentIndex: Int = 0

    override fun hasNext(): Boolean = currentIndex < viewGroup.childCount

    override fun next(): View {
        return viewGroup.getChildAt(currentIndex++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Stepping back lets the next call to next return the child that slid into the removed
        // slot.
        viewGroup.removeViewAt(--currentIndex)
    }
}
