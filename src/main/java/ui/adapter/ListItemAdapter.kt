/*
 * Extends the generic list adapter so that items carrying an EidCode are shown as code cards.
 * getItemViewType looks for an EidCode stored under "LIST_ITEM" in the item's arguments and
 * reports TYPE_CODE for it. onCreateViewHolder then builds a CodeCardView holder for that type,
 * and onBindViewHolder fills in its title, state badge, accessibility text, code and click
 * listeners. Every other item and view type is handled by the superclass.
 */
package ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.eid.EidCode
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.ui.listeners.ActionClickListener
import app.ui.listeners.DismissAndActionListener
import pl.edu.velvaro.mobilny.R
import ui.card.CodeCardView

/**
 * The list adapter for items that display data from [EidCode].
 */
class ListItemAdapter(list: List<ListItem>): GenericListAdapter(list) {

    companion object {
        /**
         * Must differ from every type the superclass returns, or those items would be built as
         * code cards.
         */
        private const val TYPE_CODE = 1000
    }

    override fun getItemViewType(position: Int): Int {
        val defaultType = super.getItemViewType(position)
        // Items that are not GenericListItemContent, or that hold no EidCode, give null here and
        // keep the default type.
        val item: GenericListItemContent? = items[position] as? GenericListItemContent
        val customTypeItem: EidCode? = item
            ?.arguments
            ?.getSerializable("LIST_ITEM") as? EidCode

        if (customTypeItem is EidCode) {
            return TYPE_CODE
        }

        return defaultType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item: GenericListItemContent? = items[position] as? GenericListItemContent
            // Without an EidCode under "LIST_ITEM", the method returns and the holder keeps
            // whatever it showed before.
            val data: EidCode = item?.arguments?.getSerializable("LIST_ITEM") as? EidCode ?: return

            holder.view.item = data
            holder.view.titleView.text = data.title

            // Setup state badge.
            val badgeVisibility = if (data.stateOpen) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.view.badge.visibility = badgeVisibility

            // Setup content description for system accessibility.
            val contentDescription = buildString {
                append(data.title ?: "")
                append(", ")
                append(
                    if (data.stateOpen) {
                        holder.view.context.getString(R.string.code_state_open)
                    } else {
                        holder.view.context.getString(R.string.code_state_closed)
                    },
                )
            }
            holder.view.card.contentDescription = contentDescription

            // Setup code view.
            holder.view.codeView.text = data.displayCode

            // Setup click listeners.
            holder.view.dismissView.setOnClickListener(
                DismissAndActionListener(
                    holder.view,
                    data,
                    1,
                ),
            )

            // The dismiss and action listeners both receive the same card view, the bound code and
            // the value 1.
            holder.view.actionView.setOnClickListener(
                ActionClickListener(
                    holder.view,
                    data,
                    1,
                ),
            )
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Cards fill the parent's width and size their height to their content.
        val layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
        )

        if (viewType == TYPE_CODE) {
            return ItemViewHolder(
                CodeCardView(parent.context).apply {
                    this.layoutParams = layoutParams
                },
            )
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Holds the CodeCardView directly so that binding can reach its child views.
     */
    class ItemViewHolder(
        val view: CodeCardView,
    ): ViewHolder(view)
}
