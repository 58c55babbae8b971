/*
 * Passes each paging snapshot to the adapter, bound to the fragment's lifecycle; a null snapshot
 * makes !! throw NullPointerException.
 */
package app.dorrolio

import app.search.items.SearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import androidx.paging.PagingData

class GroupsObserverFunction(
    private val fragment: AddUserToGroupDialogFragment
) : (PagingData<SearchResult<*>>?) -> Unit {
    override fun invoke(pagingData: PagingData<SearchResult<*>>?) {
        fragment.groupSelectAdapter.submitData(fragment.lifecycle, pagingData!!)
    }
}
