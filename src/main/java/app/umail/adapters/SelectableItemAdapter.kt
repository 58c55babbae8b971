/*
 * Binds selectable list rows whose subtitle and spoken description may begin with a term id. Card
 * colours, icon visibility and accessibility text reflect whether the item is in the shared
 * selectedItems list. Taps go through SelectionClickListener, which changes that list and asks the
 * adapter to rebind the row. Selection state therefore lives in the list, not in the views. Stable
 * ids come from the base adapter only when hasStableIds is set.
 */
package app.umail.adapters

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.calendar.ThemeUtils
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R

class SelectableItemAdapter(
    private val context: Context,
    private val showTerm: Boolean,
    private val hasStableIds: Boolean,
    val selectable: Boolean,
    items: List<ListItem>,
    val selectedItems: MutableList<GenericListItemContent>,
    onItemClick: (Bundle) -> Unit
) : GenericListAdapter(items, onItemClick) {
    private val listItems: List<ListItem> = items

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            val content: GenericListItemContent = items[position] as GenericListItemContent
            val args = content.arguments
            val isCustom = args.getBoolean("UMAIL_IS_CUSTOM")
            val termId = args.getString("UMAIL_TERM_ID")
            val title = content.title
            var subtitle = content.description
            // Falls back to the subtitle when no accessibility text is given. It reads the
            // subtitle before the term prefix is added.
            val iconDescription = args.getString("UMAIL_ACCESSIBILITY", subtitle)

            // Custom items and null or empty term ids never get the prefix. Example: term "T1" and
            // subtitle "Math" give "T1, Math".
            val shouldAddTerm = showTerm && !isCustom && !termId.isNullOrEmpty()
            if (shouldAddTerm) {
                subtitle = TextUtils.join(", ", listOf(termId, subtitle))
            }

            val fullDescription = if (shouldAddTerm) {
                TextUtils.join(", ", listOf(termId, iconDescription))
            } else {
                iconDescription
            }

            // Example: title "Algebra" with full description "T1, Lecture" gives "Algebra, T1,
            // Lecture".
            val accessibility = TextUtils.join(", ", arrayOf(title, fullDescription))
            val itemView = holder.item

            itemView.binding.title.text = title
            itemView.binding.description.text = subtitle
            // Clears any label left on a reused view.
            itemView.setLabelText(null)
            itemView.setIconDrawable(R.drawable.circle_full_cancel_filled_icon)
            itemView.setIconDrawableColor(
                ThemeUtils.resolveThemeAttribute(context, R.attr.color_inverted_background)
            )

            // A new listener on each bind ties the click to this item and this position.
            itemView.setOnClickListener(SelectionClickListener(this, content, position))

            // Membership uses the list's contains, so it follows GenericListItemContent equality.
            if (selectedItems.contains(content)) {
                itemView.binding.card.setCardBackgroundColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_tertiary_container
                    )
                )
                itemView.setContentTextColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_inverted_background
                    )
                )
                // Announces what a tap will do: unselect in this branch, select in the other.
                itemView.binding.container.contentDescription =
                    context.getString(R.string.subscription_unselect, accessibility)
                itemView.setIconVisible(true)
            } else {
                itemView.binding.card.setCardBackgroundColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_secondary_container
                    )
                )
                itemView.setContentTextColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_background_musi
                    )
                )
                itemView.binding.container.contentDescription =
                    context.getString(R.string.subscription_select, accessibility)
                itemView.setIconVisible(false)
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemId(position: Int): Long {
        // Without stable ids, every position reports NO_ID.
        return if (hasStableIds) {
            super.getItemId(position)
        } else {
            RecyclerView.NO_ID
        }
    }
}
