/*
 * Shows a list of ListItem rows in a RecyclerView, one view class per row class. getItemViewType
 * turns each row into a number, onCreateViewHolder builds the matching full-width view and holder
 * from that number, and onBindViewHolder fills it from the row at the same position. Tapped
 * content rows pass their Bundle to onItemClick. The section methods read each row's header, so
 * rows under one GenericListItemSection share its title and item id.
 */
package app.genericlist

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import headers.WrappedAdapter
import views.ContentItemView
import views.NoItemsItemView
import views.OnelineItemView
import views.SectionItemView
import views.SpaceItemView

open class GenericListAdapter(
   val values: List<ListItem>,
   val onItemClick: (Bundle) -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), WrappedAdapter<GenericListAdapter.SectionViewHolder> {
   /** The rows, under the name the payment adapters use. */
   val items: List<ListItem> get() = values


   // The numbers here must match the cases in onCreateViewHolder; any other ListItem class,
   // GenericListItemExpandableSection included, throws.
   override fun getItemViewType(position: Int): Int {
      return when (values[position]) {
         is GenericListNoItems -> 0
         is GenericListItemSection -> 1
         is GenericListItemContent -> 2
         is GenericListItemOnelineContent -> 3
         is GenericListItemSpace -> 4
         else -> throw Exception("Invalid item type")
      }
   }

   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Each branch casts the row by the holder's class, which holds because the holder was made
      // from this row's own view type.
      when (holder) {
         is NoItemsViewHolder -> {
            val item = values[position] as GenericListNoItems
            holder.item.setText(item.text)
         }
         is SectionViewHolder -> {
            val item = values[position] as GenericListItemSection
            val view = holder.itemView as? SectionItemView
            view?.setTitle(item.sectionTitle)
         }
         is ContentViewHolder -> {
            // The != below uses data-class equality, so for rows [Section A, Content(header=A),
            // Content(header=A)] position 1 differs from the section's null header and gets "A",
            // while position 2 gets null.
            val item = values[position] as GenericListItemContent
            // Only the first item under a header announces the section title
            val cd = if (position == 0 || item.header != values[position - 1].header) {
               (item.header as? GenericListItemSection)?.sectionTitle
            } else {
               null
            }
            holder.item.apply {
               binding.title.text = item.title
               binding.description.text = item.description
               setSecondaryText(item.description2)
               // The listener and description are set on every bind, so a recycled view sends this
               // row's arguments and loses any old description.
               setOnClickListener { onItemClick(item.arguments) }
               contentDescription = cd
            }
         }
         is OnelineViewHolder -> {
            val item = values[position] as GenericListItemOnelineContent
            val cd = if (position == 0 || item.header != values[position - 1].header) {
               (item.header as? GenericListItemSection)?.sectionTitle
            } else {
               null
            }
            holder.item.apply {
               textView.text = item.title
               setOnClickListener { onItemClick(item.arguments) }
               contentDescription = cd
            }
         }
         is SpaceViewHolder -> {
            // do nothing
         }
         else -> throw Exception("Invalid bind item type")
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
         // Views are built in code, so applyFullWidth gives each RecyclerView layout params:
         // parent width, height of its content.
         0 -> NoItemsViewHolder(NoItemsItemView(parent.context).apply { applyFullWidth() })
         1 -> SectionViewHolder(SectionItemView(parent.context).apply { applyFullWidth() })
         2 -> ContentViewHolder(ContentItemView(parent.context).apply { applyFullWidth() })
         3 -> OnelineViewHolder(OnelineItemView(parent.context).apply { applyFullWidth() })
         4 -> SpaceViewHolder(SpaceItemView(parent.context).apply { applyFullWidth() })
         else -> throw Exception("Invalid create item type")
      }
   }

   override fun getItemCount(): Int {
      return values.size
   }

   override fun getItemId(position: Int): Long {
      // Rows under the same GenericListItemSection header get the same id, that header's hashCode;
      // rows with any other header get -1.
      val header = values[position].header
      return when (header) {
         is GenericListItemSection -> header.hashCode().toLong()
         else -> -1L
      }
   }

   override fun bindSectionHeader(holder: SectionViewHolder, position: Int) {
      // The title comes from the header of the row at position, not the row itself; if that header
      // is no section, the view keeps its old title.
      val header = values[position].header
      when (header) {
         is GenericListItemSection -> {
            val view = holder.itemView as? SectionItemView
            view?.setTitle(header.sectionTitle)
         }
      }
   }

   override fun isSectionRow(position: Int) = values[position] is GenericListItemSection

   final override fun createSectionViewHolder(parent: ViewGroup): SectionViewHolder {
      // Relies on 1 being the section view type in onCreateViewHolder, or the cast fails.
      return onCreateViewHolder(parent, 1) as SectionViewHolder
   }

   class NoItemsViewHolder(val item: NoItemsItemView) : RecyclerView.ViewHolder(item)
   class SectionViewHolder(item: View) : RecyclerView.ViewHolder(item)
   class ContentViewHolder(val item: ContentItemView) : RecyclerView.ViewHolder(item)
   class OnelineViewHolder(val item: OnelineItemView) : RecyclerView.ViewHolder(item)
   class SpaceViewHolder(item: View) : RecyclerView.ViewHolder(item)

   companion object {
      fun <T : ViewGroup> T.applyFullWidth(): T = apply {
         layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
         )
      }
   }
}
