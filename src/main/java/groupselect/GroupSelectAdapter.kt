/*
 * Paged adapter for the group form's people search. A SearchResult becomes a person row when it
 * holds a student or employee model, and the empty row otherwise. Items are diffed with
 * SearchResultsAdapter's callback. The marked results live in an insertion-ordered set owned by
 * this adapter, so getSelectedItems returns people in the order they were marked.
 */
package groupselect

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.items.EmployeeSearchResult
import app.search.items.SearchResult
import app.search.items.SearchResultsAdapter
import app.search.items.StudentSearchResult
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.components.PersonView
import widgets.EmptyItemView

/**
 * The people found by the group form's user search, a page at a time. A click on a person hands
 * the row to [onSelect]; a long click marks it (or unmarks it) for [getSelectedItems]. Rows are
 * read out under [header]. A search that found nobody shows the "nothing found" row.
 */
class GroupSelectAdapter(
    private val header: String,
    private val onSelect: (SearchResult<*>) -> Unit,
) : PagingDataAdapter<SearchResult<*>, RecyclerView.ViewHolder>(SearchResultsAdapter.SearchResultDiffCallback) {
    /**
     * Insertion order is kept, and a result already in the set is not added twice.
     */
    private val selected = linkedSetOf<SearchResult<*>>()

    fun getSelectedItems(): List<SearchResult<*>> = selected.toList()

    /**
     * A null item (a page placeholder) or a result of any other kind gives EMPTY.
     */
    override fun getItemViewType(position: Int) = if (getItem(position).user() != null) PERSON else EMPTY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == PERSON) PersonView(parent.context) else EmptyItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val user = item.user()
        val view = holder.itemView
        // Anything that cannot be bound as a person shows the no-results text; such a row is
        // expected to have been created as an EmptyItemView.
        if (view !is PersonView || item == null || user == null) {
            (view as EmptyItemView).bind(view.context.getString(R.string.search_no_results))
            return
        }
        view.bindUser(user)
        view.isUserMailVisible = false
        // Activation shows whether the row is marked. It is reset on every bind, because the view
        // may have shown another result before.
        view.isActivated = item in selected
        view.contentDescription = "$header: ${user.displayName()}"
        view.setOnPersonClickListener { onSelect(item) }
        // The person's row (the view's child) takes the touches, so it carries the long click too.
        view.getChildAt(0).setOnLongClickListener {
            // Toggles the mark: remove succeeds for a marked row, and otherwise the row is added.
            // Returning true consumes the long click.
            if (!selected.remove(item)) selected.add(item)
            view.isActivated = item in selected
            true
        }
    }

    private fun SearchResult<*>?.user(): UserModel? = when (this) {
        is StudentSearchResult -> model
        is EmployeeSearchResult -> model
        else -> null
    }

    private companion object {
        const val EMPTY = 0
        const val PERSON = 1
    }
}
