package app.search.items

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o_2
import android.view.ViewGroup
import j0.K_2
import q0.I0_2
import views.CourseItemView
import views.EmployeeItemView
import views.SearchHeaderView
import views.StudentItemView
import views.UnitItemView
import widgets.EmptyItemView

class SearchResultsAdapter(
    private val emptyText: String,
    private val fragmentManager: K_2,
    private val onMoreClick: (SearchFilterType) -> Unit
) : I0_2<SearchResult<*>, RecyclerView.ViewHolder>(SearchResultDiffCallback) {
    /**
     * Equality of items is the second check; the first returns Unit and compares nothing.
     */
    object SearchResultDiffCallback : o_2.e_2<SearchResult<*>>() {
        override fun a(
            oldItem: SearchResult<*>,
            newItem: SearchResult<*>
        ) = Unit

        override fun b(
            oldItem: SearchResult<*>,
            newItem: SearchResult<*>
        ) = oldItem == newItem
    }

    /**
     * These numbers must match the cases in q, or rows get the wrong holder.
     */
    override fun j(position: Int): Int =
        when (B(position)) {
            is UnitSearchResult -> 5
            is CoursesSearchResult -> 4
            is EmployeeSearchResult -> 3
            is StudentSearchResult -> 2
            is HeaderSearchResult -> 1
            is LoadingItem -> 0
            else -> throw Exception("Invalid item type")
        }

    override fun p(holder: RecyclerView.ViewHolder, position: Int) {
        val searchResult = B(position)
        when (holder) {
            is EmptyViewHolder -> {
                // The empty holder shows the adapter's fixed text and ignores the item.
                holder.view.bind(emptyText)
            }
            is HeaderViewHolder -> {
                (searchResult as HeaderSearchResult)
                holder.view.bind(searchResult, onMoreClick)
            }
            is StudentViewHolder -> {
                searchResult as StudentSearchResult
                // The false flag is passed the same way for students and employees.
                holder.view.bind(searchResult, fragmentManager, false)
            }
            is EmployeeViewHolder -> {
                searchResult as EmployeeSearchResult
                holder.view.bind(searchResult, fragmentManager, false)
            }
            is CourseViewHolder -> {
                searchResult as CoursesSearchResult
                val (model) = searchResult
                // The first term's id is used, or an empty string when the course has no terms.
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
     * Builds views in code, so layout params are set here.
     */
    override fun q(parentType: Int, parent: ViewGroup): RecyclerView.ViewHolder {
        val viewHolder = when (parentType) {
            0 -> EmptyViewHolder(EmptyItemView(parent.context))
            1 -> HeaderViewHolder(SearchHeaderView(parent.context))
            2 -> StudentViewHolder(StudentItemView(parent.context))
            3 -> EmployeeViewHolder(EmployeeItemView(parent.context))
            4 -> CourseViewHolder(CourseItemView(parent.context))
            5 -> UnitViewHolder(UnitItemView(parent.context))
            else -> throw Exception("Invalid create item type")
        }
        // Full width, height fitted to content, for every row type.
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
