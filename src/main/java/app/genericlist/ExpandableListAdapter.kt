/*
 * Shows a list that starts with only its expandable section rows, and lets each one be opened to
 * reveal the content rows that follow it in the full list. items2 is the visible list, and
 * originalIndices holds, at the same position, each visible row's index into the full list. The
 * toggle listener edits both lists together and then notifies the adapter. Binding chooses a view
 * holder by item class, builds toggle rows itself and hands every other view type to the base
 * adapter. expandedIds records which sections are open, keyed by their full-list index.
 */
package app.genericlist

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.views.ClickableItemView
import views.SectionItemView
import pl.edu.velvaro.mobilny.R

class ExpandableListAdapter(
    values: List<ListItem>,
    onItemClick: PlanChosenCallback
) : GenericListAdapter(values, onItemClick) {

    /**
     * Full-list indices of opened sections. An index is added on expand and removed on collapse,
     * so membership decides which way the next toggle goes.
     */
    val expandedIds = mutableSetOf<Int>() // indices refer to original items
    /**
     * Parallel to items2: entry k is the full-list index of visible row k. It starts as the
     * positions of the expandable sections, so values [S, C, C, S] gives [0, 3].
     */
    val originalIndices = ArrayList(
        values.withIndex()
            .filter { it.value is GenericListItemExpandableSection }
            .map { it.index }
    )
    /**
     * Visible rows. They start as only the expandable sections, so every section begins collapsed.
     */
    val items2 = ArrayList(values.filter(GenericListItemExpandableSection::class.java::isInstance))

    override fun getItemCount() =
        items2.size

    /**
     * Ids follow the visible position, so a row's id changes when rows above it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items2[position]

        // Each class maps to a view type that onCreateViewHolder or the base adapter turns into a
        // holder. A class not listed here throws.
        return when(item) {
            is GenericListNoItems -> 0
            is GenericListItemSection -> 1
            is GenericListItemContent -> 2
            is GenericListItemOnelineContent -> 3
            is GenericListItemSpace -> 4
            is GenericListItemExpandableSection -> 6
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoItemsViewHolder -> {
                val noItemsItem = items2[position] as GenericListNoItems
                holder.item.setText(noItemsItem.text)
            }

            is SectionViewHolder -> {
                val sectionItem = items2[position] as GenericListItemSection
                (holder.itemView as? SectionItemView)?.setTitle(
                    sectionItem.sectionTitle
                )
            }

            is ContentViewHolder -> {
                val currentItem = items2[position] as GenericListItemContent
                // The header title goes into the content description only at position 0, or when
                // the header differs from that of items2[position - 1]. Otherwise it is set to
                // null.
                val header = if (position == 0 || currentItem.header != items2[position - 1].header) {
                    (currentItem.header as? GenericListItemSection)?.sectionTitle
                } else { null }

                holder.item.apply {
                    title = currentItem.title
                    this.subtitle = currentItem.description
                    labelText = currentItem.description2
                    // Type 0 makes the listener pass this item's arguments to onItemClick.
                    setOnClickListener(StepClickListener(0, this@ExpandableListAdapter, currentItem))
                    contentDescription = header
                }


            }

            is OnelineViewHolder -> {
                val currentItem = items2[position] as GenericListItemOnelineContent
                // Follows the same first-of-group rule as content rows, so only the first row
                // under a header announces it.
                val header = if (position == 0 || currentItem.header != items2[position - 1].header) {
                    (currentItem.header as? GenericListItemSection)?.sectionTitle
                } else { null }

                holder.item.apply {
                    title = currentItem.title
                    // Type 0 selects the one-line item branch, which forwards this item's
                    // arguments to onItemClick.
                    setOnClickListener(TaggedClickListener(0, this@ExpandableListAdapter, currentItem))
                    contentDescription = header
                }
            }

            is SpaceViewHolder -> {
            }

            is ToggleHolder -> {
                // Toggle rows show the section's title and description. The arrow's click listener
                // is attached once in ToggleHolder, not on each bind.
                val toggleItem = items2[position] as GenericListItemExpandableSection
                (holder.itemView as? ClickableItemView)?.apply {
                    title = toggleItem.sectionTitle
                }
                (holder.itemView as? ClickableItemView)?.apply {
                    subtitle = toggleItem.sectionDescription
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (viewType) {
        // Only toggle rows are built here, at full parent width and content height.
        6 -> // ToggleHolder
            ToggleHolder(ClickableItemView(parent.context).also {
                it.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })
        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Sets a section view's title from the header of the visible row, but only when that header is
     * a GenericListItemSection.
     */
    override fun bindSectionHeader(holder: SectionViewHolder, position: Int) {
        (items2[position].header as? GenericListItemSection)?.let { header ->
            (holder.itemView as? SectionItemView)?.setTitle(header.sectionTitle)
        }
    }

    /**
     * The header section's hash is used as the id, so rows with equal headers share it. Rows
     * without a GenericListItemSection header get NO_ID.
     */
    override fun sectionStableId(i: Int): Long =
        (items2[i].header as? GenericListItemSection)?.hashCode()?.toLong() ?: RecyclerView.NO_ID

    override fun isSectionRow(position: Int) = items2[position] is GenericListItemSection

    inner class ToggleHolder(view: ClickableItemView) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because the arrow is looked up by id and may be absent. If it is, neither the
         * click listener nor the rotation is applied.
         */
        val toggleButton: ImageView? = view.findViewById(R.id.toggle_arrow)

        /**
         * Lets the click listener reach this adapter's lists from the holder alone.
         */
        val adapter: ExpandableListAdapter
            get() = this@ExpandableListAdapter

        init {
            // Type 0 selects the expand/collapse branch, which reads this holder's binding
            // position.
            toggleButton?.setOnClickListener(RegistrationClickListener(this@ToggleHolder, 0))
        }
    }

}
