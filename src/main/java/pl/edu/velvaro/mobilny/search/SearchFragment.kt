/*
 * Shows paged search results for a query and a category filter, keeping both in SearchViewModel
 * and rendering whatever PagingData it publishes. Text submitted in the toolbar SearchView is
 * written into the view model. Picks from the category selector, and the results adapter's
 * callback, go through changeFilter and applyFilter to set the filter. Either change makes the
 * view model start a new pager. Load-state listeners drive a footer and further handling, and
 * createMainView must run before changeFilter because binding is set there.
 */
package pl.edu.velvaro.mobilny.search

import app.calendar.FragmentNavigation
import app.calendar.ThemeUtils
import items.ArticleType
import app.search.items.ErrorStateListener
import items.FilterType
import app.search.items.LoadStateAdapter
import app.search.items.LoadStateListener
import app.search.items.SearchCloseListener
import app.search.items.SearchResultsAdapter
import app.search.items.TypeSelectedAction
import models.MetaModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.SearchBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

class SearchFragment : UsosFragment<SearchViewModel, MetaModel>(SearchViewModel::class) {
    lateinit var binding: SearchBinding

    override val titleResId = R.string.search_search_title
    val containerId = R.id.searchFragment

    /**
     * Created on first use because it needs the fragment's context and fragment manager;
     * ::changeFilter is passed as a callback so the adapter can switch the category filter.
     */
    private val searchAdapter by lazy {
        SearchResultsAdapter(
            requireContext().getString(R.string.search_no_results),
            parentFragmentManager,
            ::changeFilter)
    }

    /**
     * Built as label-to-type pairs and then swapped so each entry is type first, label second;
     * list order is the selector's item order, so index 0 is SEARCH_ALL, and changeFilter relies
     * on these indices matching.
     */
    private val filterOptions: List<Pair<FilterType, Int>> =
        listOf(R.string.search_type_all to FilterType.SEARCH_ALL,
               R.string.search_type_students to FilterType.STUDENTS,
               R.string.search_type_employees to FilterType.EMPLOYEES,
               R.string.search_type_courses to FilterType.COURSES,
               R.string.search_type_units to FilterType.UNITS)
            .map { it.second to it.first }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each PagingData published by the view model replaces the adapter's contents.
        viewModel.pagingDataLazy.observe(
            viewLifecycleOwner,
            PagingDataObserver(this)
        )
    }

    /**
     * Forwards each PagingData to the results adapter, tying submitData to the fragment's
     * lifecycle.
     */
    private class PagingDataObserver(private val fragment: SearchFragment) : (PagingData<ArticleType<*>>) -> Unit {
        override fun invoke(list: PagingData<ArticleType<*>>) {
            fragment.searchAdapter.submitData(fragment.lifecycle, list)
        }
    }

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout,
                                savedInstanceState: Bundle?): View {

        // Inflated without attaching, then added to the swipe-refresh container explicitly before
        // binding.
        val mainView = inflater.inflate(R.layout.search_layout, container, false)
        container.addView(mainView)
        binding = SearchBinding.bind(mainView)

        // Each selector item gets its label resource and an action that receives the whole
        // type/label pair.
        binding.selector.setItems(filterOptions.map { it.second to TypeSelectedAction(this, it) })

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        // Results come first and a load-state footer follows; the footer is fed by a listener on
        // the results adapter, so it tracks the same loads.
        binding.recycler.adapter = ConcatAdapter(
            searchAdapter,
            LoadStateAdapter().also { searchAdapter.addLoadStateListener(LoadStateListener(it)) }
        )
        // A second listener on the same load states receives the fragment itself.
        searchAdapter.addLoadStateListener(ErrorStateListener(this))
        return binding.root
    }

    /**
     * Nothing to bind: results arrive through paging, not through the MetaModel.
     */
    override fun bindModel(model: MetaModel) {}

    override fun reload() {
        super.reload()
        // refresh makes the adapter request a new paging source, which the view model builds from
        // the current text and filter.
        searchAdapter.refresh()
    }

    fun applyFilter(type: FilterType) {
        // Clears the visible results at once; assigning currentFilter starts a new pager in the
        // view model only when the type differs from the current one.
        searchAdapter.submitData(lifecycle, PagingData.empty())
        viewModel.currentFilter = type
    }

    // Moves the selector to the given filter before applying it
    fun changeFilter(type: FilterType) {
        // The index comes from filterOptions order, which matches the items given to the selector
        // in createMainView.
        binding.selector.selectItem(filterOptions.indexOfFirst { it.first == type })
        applyFilter(type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FragmentNavigation.hideKeyboard(wrapperBinding.root)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // If the menu has no search item, nothing below is set up.
        val item = menu.findItem(R.id.searchItem) ?: return
        val searchView = item.actionView as SearchView

        // Opens the search field right away and gives the toolbar the surface color.
        item.expandActionView()
        setToolbarColor(ThemeUtils.resolveThemeAttribute(requireContext(), R.attr.colorSurface))

        // Restores the view model's query text into the field.
        searchView.setQuery(viewModel.filterText, true)

        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                setToolbarColor(ThemeUtils.resolveThemeAttribute(requireContext(), R.attr.colorSurface))
                return true
            }

            // Collapsing returns the toolbar to transparent and hides the keyboard for both the
            // fragment and the wrapper view.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                setToolbarColor(requireContext().getColor(android.R.color.transparent))
                FragmentNavigation.hideKeyboard(this@SearchFragment)
                FragmentNavigation.hideKeyboard(wrapperBinding.root)
                return true
            }
        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Only submission updates the query; a different filterText restarts the pager,
                // and an identical one does nothing.
                viewModel.filterText = query
                FragmentNavigation.hideKeyboard(wrapperBinding.root)
                return true
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Returning false leaves typing to default handling, so no search runs per
                // keystroke.
                return false
            }
        })
        // Keeps the field open instead of collapsed to an icon.
        searchView.isIconified = false
        searchView.setOnCloseListener(SearchCloseListener(this))
    }
}
