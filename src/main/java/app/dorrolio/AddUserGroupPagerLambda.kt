/*
 * Builds a Paging pager over user search results and writes every PagingData snapshot into the
 * view model's pagingData. invoke suspends while it collects, so it keeps running until the given
 * scope is cancelled. Each time Paging needs a new source, the factory reads the view model's
 * current searchQuery, so a changed query applies from the next invalidation or refresh on.
 */
package app.dorrolio

import app.search.items.SearchFilterType
import app.search.items.SearchPagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import app.search.items.SearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

class AddUserGroupPagerLambda(
    private val viewModel: AddUserGroupViewModel
) {
    private val searchPagingSourceFactory = SearchPagingSourceFactory(viewModel)

    private class SearchPagingSourceFactory(
        private val viewModel: AddUserGroupViewModel
    ) : () -> SearchPagingSource {
        override fun invoke(): SearchPagingSource {
            return SearchPagingSource(
                query = viewModel.searchQuery,
                filter = SearchFilterType.ALL_USERS
            )
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        val pager = Pager(
            config = PagingConfig(pageSize = 20),
            pagingSourceFactory = searchPagingSourceFactory
        )

        // cachedIn holds the loaded pages for the lifetime of scope rather than for a single
        // collector.
        val flow = pager.flow.cachedIn(scope)

        flow.collect(PagingDataEmitter(viewModel))
    }

    private class PagingDataEmitter(
        private val viewModel: AddUserGroupViewModel
    ) : FlowCollector<PagingData<SearchResult<*>>> {
        override suspend fun emit(value: PagingData<SearchResult<*>>) {
            viewModel.pagingData.value = value
        }
    }
}
