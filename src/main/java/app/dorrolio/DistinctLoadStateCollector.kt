/*
 * Chains three collectors onto the adapter's load-state flow: the refresh-only distinct step, then
 * NotLoadingFilter, then ScrollToTopCollector, which resets rvFoundUsers to position 0. Collection
 * runs until the calling scope is cancelled.
 */
package app.dorrolio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChangedBy
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

// Scrolls the list back to the top each time a refresh has finished.
class DistinctLoadStateCollector(
    private val fragment: AddUserToGroupDialogFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Only the refresh state is compared, so progress in append or prepend alone never reaches
        // the filter and never moves the list.
        fragment.groupSelectAdapter.loadStateFlow
            .distinctUntilChangedBy(RefreshLoadStateSelector.instance)
            .collect(
                NotLoadingFilter(ScrollToTopCollector(fragment))
            )
    }

    private class NotLoadingFilter(
        private val downstream: FlowCollector<CombinedLoadStates>
    ) : FlowCollector<CombinedLoadStates> {
        override suspend fun emit(value: CombinedLoadStates) {
            // Loading and Error refresh states are dropped, so a failed refresh leaves the scroll
            // position as it is.
            if (value.refresh is LoadState.NotLoading) {
                downstream.emit(value)
            }
        }
    }

    private class RefreshLoadStateSelector : Function1<CombinedLoadStates, LoadState> {
        override fun invoke(value: CombinedLoadStates): LoadState {
            return value.refresh
        }

        companion object {
            /**
             * One shared selector instance, since it holds no state.
             */
            val instance = RefreshLoadStateSelector()
        }
    }

    private class ScrollToTopCollector(
        private val fragment: AddUserToGroupDialogFragment
    ) : FlowCollector<CombinedLoadStates> {
        override suspend fun emit(value: CombinedLoadStates) {
            fragment.binding.rvFoundUsers.scrollToPosition(0)
        }
    }
}
