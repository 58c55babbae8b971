/*
 * Holds the search query and category filter and turns them into a stream of paged results for the
 * fragment. Changing either property through its observable delegate calls loadResults, which
 * launches a Pager in viewModelScope. The pager's source factory reads the current text and filter
 * each time it builds a SearchPagingSource. Every PagingData the pager emits is posted to
 * pagingData, which the fragment observes through pagingDataLazy, and the initial query comes from
 * the FILTER_TEXT argument, empty when absent.
 */
package pl.edu.velvaro.mobilny.search

import items.ArticleType
import items.FilterType
import items.SearchPagingSource
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.base.UsosViewModel
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import models.MetaModel

class SearchViewModel(arguments: Bundle) : UsosViewModel<MetaModel>(arguments) {
    /**
     * Caching is off and the remote model is an empty MetaModel, because results come only through
     * paging.
     */
    override fun isCachingEnabled() = false
    override suspend fun loadRemoteModel() = MetaModel()

    /**
     * Lazy because pagingData is declared below; a plain initializer would run before it and read
     * null.
     */
    val pagingDataLazy: LiveData<PagingData<ArticleType<*>>> by lazy { pagingData }
    val pagingData = MutableLiveData<PagingData<ArticleType<*>>>()

    var currentFilter: FilterType by FilterTypeProperty(FilterType.SEARCH_ALL, this)
    var filterText: String by
    FilterTextProperty(arguments.getString("FILTER_TEXT") ?: "", this)

    /**
     * Runs after the property initializers above, so the first pager sees the initial text and
     * SEARCH_ALL.
     */
    init {
        loadResults()
    }

    fun loadResults() {
        viewModelScope.launchPagingLoop()
    }

    private fun CoroutineScope.launchPagingLoop() {
        // Each call starts another collecting coroutine, and cachedIn uses that coroutine's scope.
        launch {
            Pager(
                PagingConfig(pageSize = 20),
                pagingSourceFactory = FilterParamsFactory(this@SearchViewModel))
                .flow
                .cachedIn(this)
                .collect(PagingDataCollector(this@SearchViewModel))
        }
    }

    class PagingDataCollector(private val model: SearchViewModel)
        : FlowCollector<PagingData<ArticleType<*>>> {
        override suspend fun emit(value: PagingData<ArticleType<*>>) {
            // postValue allows emission off the main thread; LiveData delivers the value on the
            // main thread.
            model.pagingData.postValue(value)
        }
    }

    private class FilterParamsFactory(private val model: SearchViewModel)
        : () -> SearchPagingSource {
        override fun invoke() : SearchPagingSource {
            return SearchPagingSource(model.filterText, model.currentFilter)
        }
    }

    private class FilterTypeProperty(defaultValue: FilterType,
                                     private val model: SearchViewModel)
        : ObservableProperty<FilterType>(defaultValue) {
        override fun afterChange(property: KProperty<*>, oldValue: FilterType,
                                 newValue: FilterType) {
            // Reloads only on a real change, so reassigning the same type or text is ignored.
            if (oldValue != newValue) {
                model.loadResults()
            }
        }
    }

    private class FilterTextProperty(defaultValue: String,
                                     private val model: SearchViewModel)
        : ObservableProperty<String>(defaultValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            if (oldValue != newValue) {
                model.loadResults()
            }
        }
    }
}
