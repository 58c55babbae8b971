/*
 * Handles a tap on a search result, using only employee or student results that carry a model. The
 * user is added to the loaded group state, which is written back and cached. The query is then
 * cleared and the dialog closed, and if no state is loaded the dialog just clears and closes.
 */
package app.dorrolio

import app.search.items.EmployeeSearchResult
import app.search.items.StudentSearchResult
import app.search.items.SearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import state.UserGroupState

class GroupSelectCallback(
    private val fragment: AddUserToGroupDialogFragment
) : (SearchResult<*>) -> Unit {
    override fun invoke(item: SearchResult<*>) {
        val userModel = when (item) {
            is EmployeeSearchResult -> item.model
            is StudentSearchResult -> item.model
            else -> null
        } ?: return

        val viewModel = fragment.viewModel as AddUserGroupViewModel

        val value = viewModel.modelData.value
        if (value == null) {
            viewModel.searchQuery = ""
            fragment.dismiss()
            return
        }

        val state = value as UserGroupState
        // A user with a null id is not added, and a repeated id replaces the earlier entry.
        userModel.id?.let { state.users[it] = userModel }
        viewModel.modelData.value = value
        viewModel.cacheModel(value)
        viewModel.searchQuery = ""
        fragment.dismiss()
    }
}
