/*
 * A horizontally scrolling row of text items in which one item at a time is marked selected.
 * setItems rebuilds the row from string resource ids paired with values, gives each child a click
 * listener that knows its position, then selects the first item. selectItem moves the selected
 * state and the scroll position, and updateLabels rewrites the texts in place without rebuilding.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import pl.edu.velvaro.mobilny.R
import selector.ItemClickListener
import selector.ItemValue

class SelectorView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs, 0) {
    private val inflater = LayoutInflater.from(context)
    /**
     * The selector layout is inflated into this view itself and the container is found afterwards;
     * it must be declared before the init block, because in edit mode that block calls setItems.
     */
    private val itemsContainer: LinearLayout = run {
        inflater.inflate(R.layout.view_selector, this)
        findViewById(R.id.items_container)
    }

    init {
        // Sample content for the layout editor preview
        if (isInEditMode) {
            setItems(listOf(R.string.debug_item to { _, _ -> }))
        }
    }

    /**
     * An index outside the children range leaves every child unselected and does not scroll.
     */
    fun selectItem(index: Int) {
        itemsContainer.children.forEachIndexed { i, child ->
            if (index == i) {
                child.isSelected = true
                scrollTo(child.x.toInt(), child.y.toInt())
            } else {
                child.isSelected = false
            }
        }
    }

    /**
     * Old children are removed first, so a second call replaces the items; an empty list leaves
     * the row empty.
     */
    fun setItems(items: List<Pair<Int, ItemValue>>) {
        itemsContainer.removeAllViews()

        items.forEachIndexed { pos, item ->
            val child = inflater.inflate(R.layout.view_selector_item, this, false) as TextView

            child.text = context.getString(item.first)
            child.setOnClickListener(ItemClickListener(this, pos, item, child))
            itemsContainer.addView(child)
        }

        selectItem(INITIAL_INDEX)
    }

    /** Gives the items, in order, new labels (e.g. with counts). */
    fun updateLabels(labels: List<String>) {
        // zip stops at the shorter sequence, so with 3 items and 2 labels only the first two texts
        // change and extra labels are ignored.
        itemsContainer.children.zip(labels.asSequence()).forEach { (child, label) -> (child as TextView).text = label }
    }

    companion object {
        private const val INITIAL_INDEX = 0
    }
}
