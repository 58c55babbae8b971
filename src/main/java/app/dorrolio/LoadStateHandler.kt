/*
 * Maps the combined paging load states onto the footer adapter and reports append failures with a
 * snackbar.
 */
package app.dorrolio

import app.calendar.showSnackbarRes
import app.search.items.LoadStateAdapter as SearchLoadStateAdapter
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

class LoadStateHandler(
    private val adapter: SearchLoadStateAdapter,
    private val fragment: AddUserToGroupDialogFragment
) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        // A loading append wins, then a loading refresh, otherwise the append state is shown
        val loadState = if (loadStates.append is LoadState.Loading) {
            loadStates.append
        } else if (loadStates.refresh is LoadState.Loading) {
            loadStates.refresh
        } else {
            // For example, a NotLoading refresh with an Error append falls through to here, so the
            // footer shows the error.
            loadStates.append
        }

        adapter.loadState = loadState

        // Checked apart from the footer choice, so the snackbar appears on each emission whose
        // append state is Error.
        if (loadStates.append is LoadState.Error) {
            fragment.binding.root.showSnackbarRes(R.string.data_fetch_error)
        }
    }
}
