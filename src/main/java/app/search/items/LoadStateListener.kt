package app.search.items

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

class LoadStateListener(private val adapter: LoadStateAdapter) : Function1<CombinedLoadStates, Unit> {
    override fun invoke(loadStates: CombinedLoadStates) {
        // Prefers a Loading state from append, then from refresh, otherwise passes append unchanged.
        val loadState = loadStates.append as? LoadState.Loading ?: loadStates.refresh as? LoadState.Loading ?: loadStates.append
        adapter.loadState = loadState
    }
}
