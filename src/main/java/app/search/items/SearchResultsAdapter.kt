/*
 * Turns paged search results into list rows. getItemViewType maps each result class to a number,
 * and onCreateViewHolder builds the card view for that number. onBindViewHolder then casts the
 * item back according to its holder type and binds it. Result cards get the fragment manager,
 * header cards get the more-click callback, and items are diffed by plain equality.
 */
package app.search.items

import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import ui.cards.CourseItemView
import ui.cards.EmployeeItemView
import ui.cards.CategoryItemView as SearchHeaderView
import ui.cards.StudentItemView
import ui.cards.UnitItemView
import widgets.EmptyItemView

class SearchResultsAdapter(
    private val emptyText: String,
    private val fragmentManager: FragmentManager,
    private val onMoreClick: (SearchFilterType) -> Unit
) : PagingDataAdapter<SearchResult<*>, RecyclerView.ViewHolder>(SearchResultDiffCallback) {
    /**
     * Both checks use equals. Data-class results with equal models count as one unchanged item,
     * and LoadingItem matches only itself. A result whose model changed is therefore handled as a
     * removal plus an insertion, not as an update.
     */
    object SearchResultDiffCallback : DiffUtil.ItemCallback<SearchResult<*>>() {
        override fun areItemsTheSame(
            oldItem: SearchResult<*>,
            newItem: SearchResult<*>
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: SearchResult<*>,
            newItem: SearchResult<*>
        ) = oldItem == newItem
    }

    /**
     * These numbers must match the cases in onCreateViewHolder, or rows get the wrong holder.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is UnitSearchResult -> 5
            is CoursesSearchResult -> 4
            is EmployeeSearchResult -> 3
            is StudentSearchResult -> 2
            is HeaderSearchResult -> 1
            is LoadingItem -> 0
            else -> throw Exception("Invalid item type")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val searchResult = getItem(position)
        // onCreateViewHolder chose the holder class from this item's view type, so each branch's
        // cast fits the item. A mismatch would throw ClassCastException.
        when (holder) {
            is EmptyViewHolder -> {
                // Type 0 comes from LoadingItem, so that row shows the fixed empty text and no
                // item data.
                holder.view.bind(emptyText)
            }
            is HeaderViewHolder -> {
                (searchResult as HeaderSearchResult)
                holder.view.bind(searchResult, onMoreClick)
            }
            is StudentViewHolder -> {
                // The bare cast smart-casts searchResult for the bind call below.
                searchResult as StudentSearchResult
                holder.view.bind(searchResult, fragmentManager, false)
            }
            is EmployeeViewHolder -> {
                searchResult as EmployeeSearchResult
                holder.view.bind(searchResult, fragmentManager, false)
            }
            is CourseViewHolder -> {
                searchResult as CoursesSearchResult
                // Destructuring takes the model through the data class's first component.
                val (model) = searchResult
                // Uses the id of the course's first term. With no terms, an empty id is passed on.
                val id = model.terms.firstOrNull()?.id ?: ""
                holder.view.bind(searchResult, id, fragmentManager)
            }
            is UnitViewHolder -> {
                searchResult as UnitSearchResult

                holder.view.bind(searchResult, fragmentManager)
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    /**
     * parentType is the number returned by getItemViewType, 0 to 5. Any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, parentType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (parentType) {
            0 -> EmptyViewHolder(EmptyItemView(parent.context))
            1 -> HeaderViewHolder(SearchHeaderView(parent.context))
            2 -> StudentViewHolder(StudentItemView(parent.context))
            3 -> EmployeeViewHolder(EmployeeItemView(parent.context))
            4 -> CourseViewHolder(CourseItemView(parent.context))
            5 -> UnitViewHolder(UnitItemView(parent.context))
            else -> throw Exception("Invalid create item type")
        }
        // Views built in code carry no layout params. These params make every row span the list's
        // width and take the height of its content.
        viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return viewHolder
    }

    class EmptyViewHolder(val view: EmptyItemView) : RecyclerView.ViewHolder(view)

    class HeaderViewHolder(val view: SearchHeaderView) : RecyclerView.ViewHolder(view)

    class StudentViewHolder(val view: StudentItemView) : RecyclerView.ViewHolder(view)

    class EmployeeViewHolder(val view: EmployeeItemView) : RecyclerView.ViewHolder(view)

    class CourseViewHolder(val view: CourseItemView) : RecyclerView.ViewHolder(view)

    class UnitViewHolder(val view: UnitItemView) : RecyclerView.ViewHolder(view)
}
