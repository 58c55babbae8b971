package app.dorrolio

import app.search.items.SearchFilter
import app.search.items.SearchPagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import pl.edu.velvaro.mobilny.search.SearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel
import q0.Pager
import q0.PagingConfig
import q0.PagingData
import q0.cachedIn

class AddUserGroupPagerLambda(
    private val viewModel: AddUserGroupViewModel
) {
    private val searchPagingSourceFactory = SearchPagingSourceFactory(viewModel)

    private class SearchPagingSourceFactory(
        private val viewModel: AddUserGroupViewModel
    ) : () -> SearchPagingSource {
        // The pager asks for a new source on each invalidation, and searchQuery is read at that
        // moment, so a changed query takes effect on the next refresh.
        override fun invoke(): SearchPagingSource {
            return SearchPagingSource(
                query = viewModel.searchQuery,
                searchFilter = SearchFilter.ALL_USERS
            )
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        val pager = Pager(
            config = PagingConfig(),
            pagingSourceFactory = searchPagingSourceFactory
        )

        // Pages are cached in the given scope, so re-collecting does not reload them.
        val flow = pager.flow.cachedIn(scope)

        // Suspends until the scope is cancelled, and each emission replaces pagingData.
        flow.collect(PagingDataEmitter(viewModel))
    }

    private class PagingDataEmitter(
        private val viewModel: AddUserGroupViewModel
    ) : FlowCollector<PagingData<SearchResult>> {
        override suspend fun emit(value: PagingData<SearchResult>) {
            viewModel.pagingData.value = value
        }
    }
}
