package app.dorrolio

import pl.edu.velvaro.mobilny.search.SearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import q0.PagingData

class GroupsObserverFunction(
    private val fragment: AddUserToGroupDialogFragment
) : (PagingData<SearchResult>?) -> Unit {
    override fun invoke(pagingData: PagingData<SearchResult>?) {
        // A null value fails here with NullPointerException, so null must never be observed.
        fragment.groupSelectAdapter.submitData(fragment.lifecycle, pagingData!!)
    }
}
