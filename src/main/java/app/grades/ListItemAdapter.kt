/*
 * Binds grade list rows: view type 2 gets a full-width ThreeLineItemView, and every other view
 * type or holder is left to GenericListAdapter. Each bound row fills its three text lines from the
 * item, hides blank description lines, routes clicks through a RowClickHandler and, on the first
 * row of a section, exposes the section title as its content description.
 */
package app.grades

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.ui.rows.RowClickHandler
import app.views.ThreeLineItemView

class ListItemAdapter(items: List<ListItem>, onItemClick: (Bundle) -> Unit): GenericListAdapter(items, onItemClick) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Every position bound to an ItemViewHolder must hold a GenericListItemContent, or
            // this cast throws ClassCastException.
            val currentItem = items[position] as GenericListItemContent

            // A row starts a section when it is first in the list or its header differs from the
            // previous row's; with headers A, A, B, rows 0 and 2 start sections.
            val isFirstItem = position == 0 || currentItem.header != items[position - 1].header
            val sectionTitle = if (isFirstItem) (currentItem.header as? GenericListItemSection)?.sectionTitle else null

            holder.item.apply {
                textViewTopText.text = currentItem.title
                textViewMiddleText.text = currentItem.description
                textViewBottomText.text = currentItem.description2
                textViewMiddleText.visibility = if (currentItem.description.isBlank()) View.GONE else View.VISIBLE
                textViewBottomText.visibility = if (currentItem.description2.isNullOrBlank()) View.GONE else View.VISIBLE
                setOnClickListener(RowClickHandler(1, this@ListItemAdapter, currentItem))
                // Rows that do not start a section get null, which clears a description left on a
                // recycled view.
                contentDescription = sectionTitle
            }
        }
        else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val context = parent.context
                val view = ThreeLineItemView(context)
                view.applyFullWidth()
                ItemViewHolder(view)
            }

            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    class ItemViewHolder(val item: ThreeLineItemView): RecyclerView.ViewHolder(item)
}
