package pl.edu.velvaro.mobilny.base

import decoration.HeaderDecoration
import headers.WrappedAdapter
import app.ui.LanguageSettings
import app.ui.ListModel
import app.ui.SearchCloseListener
import app.calendar.FragmentNavigation
import app.calendar.ThemeUtils
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.GenericListItemSpace
import app.genericlist.GenericListNoItems
import app.genericlist.ListItem
import databinding.FragmentListBinding
import pl.edu.velvaro.mobilny.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Locale
import kotlin.reflect.KClass

/**
 * Base fragment for screens that render a searchable list of rows.
 *
 * Sets up a RecyclerView, adds a search view to the toolbar that filters the rows by their
 * texts, and shows a placeholder when nothing matches. Concrete screens only build the rows
 * from their model.
 *
 * @param VM the ViewModel for this list screen
 * @param M the data the ViewModel loaded
 */
abstract class UsosListFragment<VM : UsosViewModel<M>, M : ListModel>(
    vmClass: KClass<VM>
) : UsosFragment<VM, M>(vmClass) {
    private val searchEnabled = true
    private val footerEnabled = true

    private lateinit var binding: FragmentListBinding
    lateinit var searchView: SearchView

    var filterText: String = ""
    private var elements: List<ListItem> = emptyList()

    /** String resource for the placeholder shown when the filter matches nothing. */
    protected abstract val emptyMessageRes: Int

    /** String resource for the hint text shown in the search bar, or 0 for none. */
    protected open val searchHintRes: Int = 0

    private val emptyItem by lazy {
        GenericListNoItems(getString(emptyMessageRes))
    }

    private var itemDecoration: HeaderDecoration? = null

    /** What to do when the user taps a row. Does nothing unless overridden. */
    protected open fun onListItemClick(bundle: Bundle) = Unit

    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        // A filter saved before recreation wins over the current value, which lets the search
        // reopen with the same query.
        filterText = savedInstanceState?.getString(SAVED_FILTER_TEXT)
            ?: filterText

        binding = FragmentListBinding.inflate(inflater, parent, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)

        mainView = binding.root
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SAVED_FILTER_TEXT, filterText)
    }

    open fun onModelChanged(model: M) = Unit

    private fun applyFilter() {
        // The filter is read once per pass, so every row is matched against the same text.
        val filter = filterText

        val elements = elements
        val filtered = mutableListOf<ListItem>()
        if (!isSearchEnabled() || filter.isBlank()) {
            filtered += elements
        } else {
            // Compare lowercased texts
            val lang = LanguageSettings.language
            val locale = Locale(LanguageSettings.getLanguageCode())
            val loweredFilter = filter.lowercase(locale)

            // Track the preceding section so it is kept if any of its items match
            var lastPrintedSection: ListItem? = null
            // Sections are held back and emitted only before their first matching content row, so
            // headings with no matches disappear. Spaces always pass through.
            elements.forEach {
                when (it) {
                    is GenericListItemSpace -> {
                        filtered += it
                    }
                    is GenericListItemSection -> {
                        lastPrintedSection = it
                    }
                    is GenericListItemContent -> {
                        // A row matches if its description, title or any keyword contains the
                        // filter, all lowercased with the current language's locale.
                        val loweredTexts = listOf(
                            it.description,
                            it.title,
                            *it.keywords.toTypedArray()
                        ).map { t -> t.lowercase(locale) }
                        if (loweredTexts.any { t: String -> t.contains(loweredFilter) }) {
                            if (lastPrintedSection != null) {
                                filtered += lastPrintedSection!!
                                lastPrintedSection = null
                            }
                            filtered += it
                        }
                    }
                    else -> {
                        // With the default keepsUnmatched() of false, other row types are kept
                        // whatever the filter.
                        if (!keepsUnmatched()) {
                            filtered += it
                        }
                    }
                }
            }
        }

        // Decide whether to show the empty placeholder
        val showEmpty = if (filtered.isNotEmpty()) {
            // The placeholder also shows when only header or footer spaces survive, since they
            // alone would render a blank list.
            var onlySpaces = true
            filtered.forEach {
                if (it !is GenericListItemSpace) {
                    onlySpaces = false
                    return@forEach
                }
            }
            onlySpaces
        } else {true}

        if (!showEmpty) {
            submitElements(filtered)
        } else {
            submitElements(listOf(emptyItem))
        }
    }

    final override fun bindModel(model: M) {
        onModelChanged(model)
        // Header and footer spaces wrap the built rows, so a model with no rows still yields up to
        // two spaces and the placeholder.
        elements = buildList {
            if (isHeaderEnabled()) add(GenericListItemSpace(0))
            addAll(buildElements(model))
            if (isFooterEnabled()) add(GenericListItemSpace(0))
        }
        // The model is refiltered on every load, so a refresh keeps the current search applied.
        applyFilter()
    }

    /** Whether to include the bottom padding after the last item. */
    protected open fun isFooterEnabled(): Boolean = footerEnabled

    /** Whether the search icon for filtering the list appears in the toolbar. */
    protected open fun isSearchEnabled(): Boolean = searchEnabled

    /** Shows the menu item only when search is enabled. */
    final override fun shouldShowMenuItem(): Boolean = isSearchEnabled()

    /** Whether to include the top padding before the first item. */
    protected open fun isHeaderEnabled(): Boolean = false

    /** Whether rows other than spaces, sections and content are dropped while filtering. */
    protected open fun keepsUnmatched(): Boolean = false

    /** Build the list entries from the freshly loaded model. */
    protected abstract fun buildElements(model: M): List<ListItem>

    /** Put the rows into the list and (re)attach the section headers. */
    protected open fun submitElements(elements: List<ListItem>) {
        // Keep the scroll position while the adapter is replaced.
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        // Replacing the adapter resets the scroll, so the layout manager state is saved first and
        // restored afterwards.
        val layoutManagerState = recyclerView.layoutManager?.onSaveInstanceState()

        val adapter = createAdapter(elements)
        recyclerView.adapter = adapter

        layoutManagerState?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }

        // The cast fails unless createAdapter returns a WrappedAdapter; an override of
        // createAdapter must keep that.
        val itemDecoration = HeaderDecoration(adapter as WrappedAdapter<*>)
        recyclerView.addItemDecoration(itemDecoration)
        // The decoration is kept so the next submit can remove it before adding a new one,
        // otherwise headers would be drawn twice.
        this.itemDecoration = itemDecoration
    }

    /** Adapter that renders the rows; override to render with a different list design. */
    protected open fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return GenericListAdapter(elements, this::onListItemClick)
    }

    /** The recycler view that shows the rows. */
    protected open val recyclerView: RecyclerView get() = binding.recyclerView

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Without a search menu item the view and listeners are never set up, and searchView stays
        // uninitialised.
        val searchItem = menu.findItem(R.id.search) ?: return
        searchView = searchItem.actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        // A hint resource of 0 means no hint, giving an empty string instead of a resource lookup.
        searchView.queryHint = searchHintRes.takeIf { it != 0 }?.let { getString(it) } ?: ""
        // A restored filter reopens the search bar and reapplies it so the list matches the query
        // shown.
        if (filterText.isNotEmpty()) {
            searchItem.expandActionView()
            setToolbarColor(ThemeUtils.resolveThemeAttribute(requireContext(), R.attr.search_toolbar_color))
            searchView.setQuery(filterText, true)
            applyFilter()
        }
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                setToolbarColor(ThemeUtils.resolveThemeAttribute(requireContext(), R.attr.search_toolbar_color))
                (item.actionView as SearchView).isIconified = false
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                setToolbarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                // Collapsing clears the filter, so the full list comes back whenever the search
                // bar closes.
                filterText = ""
                searchView.setQuery(filterText, true)
                applyFilter()
                FragmentNavigation.hideKeyboard(binding.root)
                return true
            }
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already happens on each text change.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                filterText = newText
                applyFilter()
                return true
            }
        })
        searchView.setOnCloseListener(SearchCloseListener(searchItem))
    }

    companion object {
        private const val SAVED_FILTER_TEXT = "filter_text"

        const val NO_FLAGS = 0
    }
}
