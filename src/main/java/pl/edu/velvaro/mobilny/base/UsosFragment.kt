/*
 * Base fragment that nests a subclass's content view inside a wrapper layout with a progress bar,
 * a refreshable error panel and a pull-to-refresh container, and switches among them as its view
 * model loads data. onCreateView inflates the wrapper, asks the subclass for its main view and
 * hides it. onStart then starts the first load, or a forced refresh. onViewCreated observes the
 * model, error, state and sync-error live data. Loaded models go through bindModel and then
 * applyLoadState. API errors show a snackbar, and authentication errors go to fragmentNeedLogin.
 */
package pl.edu.velvaro.mobilny.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.navigation.NavigationView

import databinding.UsosBinding

import kotlin.reflect.KClass

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiConnectionException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiInternalErrorException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

import ui.showSnackbar
import ui.showSnackbarMessage

import app.ui.BundleFactoryProducer
import app.ui.LazyViewModel
import app.ui.ListModel
import app.ui.ViewModelStoreProducer

abstract class UsosFragment<VM : UsosViewModel<M>, M : ListModel>(
    vmClass: KClass<VM>
) : Fragment() {

    /**
     * The view model comes from this fragment's own store, and the factory receives the fragment
     * arguments, or an empty bundle when there are none.
     */
    private val viewModelDelegate = LazyViewModel(
        vmClass,
        ViewModelStoreProducer(this),
        { arguments ?: Bundle.EMPTY },
        BundleFactoryProducer
    )

    val viewModel: VM by viewModelDelegate

    /**
     * Assigned in onCreateView; reading it earlier throws, because it is lateinit.
     */
    lateinit var wrapperBinding: UsosBinding

    /**
     * Filled in onCreateView, or on the first getContext call if that comes sooner.
     */
    private lateinit var _context: Context

    lateinit var mainView: View
    /**
     * Zero leaves the toolbar title untouched in onCreateView.
     */
    @get:StringRes protected open val titleResId: Int = 0
    /**
     * Zero leaves the navigation drawer's checked item untouched.
     */
    @get:IdRes protected open val checkedItemId: Int = 0
    /**
     * The swipe layout is passed as the intended parent; if the returned view has no parent,
     * onCreateView adds it to that layout, so a subclass may also attach it itself.
     */
    protected abstract fun createMainView(
        inflater: LayoutInflater,
        swipeRefresh: SwipeRefreshLayout,
        savedInstance: Bundle?
    ): View

    protected abstract fun bindModel(model: M)

    /**
     * When true, every onStart discards the cached model and refreshes.
     */
    protected open fun isForcedReload(): Boolean = false

    protected open val swipeEnabled: Boolean = true
    /**
     * Read by resetRefreshLayouts; the refresh layout starts disabled and is only enabled from
     * here once a load state is applied.
     */
    internal open fun isRefreshEnabled(): Boolean {
        return swipeEnabled
    }

    // internal way of controlling if this fragment needs
    // custom options menu item display or not.
    internal open fun shouldShowMenuItem(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // The spinner replaces the content only when there is nothing cached or the cache is about
        // to be dropped; otherwise the previous view stays visible.
        if (viewModel.modelData.value == null || isForcedReload()) {
            mainView.visibility = View.GONE
            wrapperBinding.noInternetInfo.visibility = View.GONE
            wrapperBinding.progressBar.visibility = VISIBLE
        }
        if (isForcedReload()) {
            // Clearing first means a failed refresh finds no model, so applyLoadState shows the
            // error panel instead of stale content.
            viewModel.modelData.value = null
            viewModel.refresh()
        } else if (viewModel.modelData.value == null) {
            viewModel.loadModel(viewModel.modelData)
        }
    }

    internal open fun isExceptionHandled(ex: Exception): Boolean {
        return false
    }

    internal open val optionsMenuEnabled: Boolean = true // this is for controlling the global dropdown options menu

    open fun reload() {
        setRefreshing(true)
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null values are ignored, so clearing modelData in onStart does not rebind.
        viewModel.modelData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                handleModel(it)
                applyLoadState(this, false)
            }
        })
        viewModel.errorData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // A connection failure keeps old content visible if a model was loaded, and
                // otherwise shows the error panel.
                if (it is ApiConnectionException) {
                    wrapperBinding.root.showSnackbar(R.string.api_error_connection_failed)
                    applyLoadState(this, true)
                } else if (it is ApiAuthenticationException) {
                    // No load state is applied here, so the spinner stays as it was.
                    fragmentNeedLogin(context)
                } else {
                    // Any exception that is not an ApiException is rethrown inside the observer.
                    if (it !is ApiException) {
                        throw it
                    }
                    when(it) {
                        is ApiInternalErrorException -> {
                            wrapperBinding.root.showSnackbar(R.string.api_error_internal_error)
                        }
                        is ApiFailureException -> {
                            wrapperBinding.root.showSnackbar(R.string.api_error_failure)
                        }
                        is ApiTechnicalBreakException -> {
                            wrapperBinding.root.showSnackbar(R.string.api_error_technical_break)
                        }
                        else -> wrapperBinding.root.showSnackbarMessage(
                            it.message ?: getString(
                                R.string.api_error_failure
                            ),
                            -1
                        )
                    }
                    applyLoadState(this, true)
                }
                // Reset so that LiveData does not redeliver the same error when an observer
                // registers again.
                viewModel.errorData.value = null
            }
        })

        // Each state value goes to onBackgroundResults, which does nothing unless overridden.
        viewModel.stateData.observe(viewLifecycleOwner, Observer(::onBackgroundResults))

        // A sync error is rethrown unless the subclass's isExceptionHandled returns true for it.
        viewModel.syncErrorData.observe(viewLifecycleOwner, Observer { exception ->
            if (exception != null && !isExceptionHandled(exception)) {
                throw exception
            }
        })
    }

    internal fun handleModel(model: M?) {
        // Skips binding while the fragment is leaving or not attached, since bindModel would touch
        // its views.
        if (model == null || isRemoving || isDetached || !isAdded) {
            return
        }

        bindModel(model)
    }

    open fun onBackgroundResults(data: Any) {

    }

    fun setToolbarColor(@ColorInt color: Int) {
        // Assumes the host activity is an AppCompatActivity (MainActivity); any other host makes this cast throw.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setBackgroundDrawable(ColorDrawable(color))
    }

    fun setRefreshing(refreshing: Boolean) {
        wrapperBinding.refreshLayout.isRefreshing = refreshing
    }

    /**
     * Does nothing if there is no activity or it has no toolbar with this id.
     */
    fun setToolbarTitle(toolbarTitle: String) {
        activity?.apply {
            findViewById<Toolbar>(R.id.toolBar)?.apply {
                title = toolbarTitle
                announceForAccessibility(toolbarTitle)
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _context = super.getContext()!! // this needs to run before any "context" related things get touched

        if (titleResId != 0) {
            activity?.apply {
                findViewById<Toolbar>(R.id.toolBar)?.apply {
                    setTitle(titleResId)
                    // Announces the title text for accessibility after setting it.
                    activity?.resources?.getString(titleResId)?.let {
                        announceForAccessibility(it)
                    }
                }
            }
        }

        if (checkedItemId != 0) {
            activity?.apply {
                findViewById<NavigationView>(R.id.nav_view)?.apply {
                    setCheckedItem(checkedItemId)
                }
            }
        }

        setHasOptionsMenu(optionsMenuEnabled)

        wrapperBinding = UsosBinding.inflate(inflater, container)

        with(wrapperBinding) {
            // Initial state: spinner shown, main view hidden, pull-to-refresh disabled until
            // resetRefreshLayouts runs.
            progressBar.visibility = VISIBLE

            noInternetInfo.isEnabled = true
            noInternetInfo.isRefreshing = false
            // A swipe on either the error panel or the content triggers the same reload.
            noInternetInfo.setOnRefreshListener {
                reload()
            }

            refreshLayout.isEnabled = false
            refreshLayout.isRefreshing = false
            refreshLayout.setOnRefreshListener {
                reload()
            }
        }

        mainView = createMainView(inflater, wrapperBinding.refreshLayout, savedInstanceState).apply {
            visibility = GONE
        }

        if (mainView.parent == null) {
            wrapperBinding.refreshLayout.addView(mainView)
        }

        // The action bar background is made transparent each time the view is created.
        setToolbarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        return wrapperBinding.root
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search toggle shows only when a subclass opts in; its escaped variant is always
        // hidden.
        menu.findItem(R.id.toggle_search_bar)?.isVisible = shouldShowMenuItem()
        menu.findItem(R.id.toggle_search_bar_escaped)?.isVisible = false
    }

    /**
     * Once cached, the same context is returned even after the fragment detaches. Before that, a
     * null context from super makes the non-null assertion throw.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun getContext(): Context {
        if (::_context.isInitialized) return _context

        return super.getContext()!!.also {
            _context = it
        }
    }

    /**
     * The JVM getter is renamed so it does not clash with Fragment's own getFragmentManager, and
     * the cast throws if the context is not a FragmentActivity.
     */
    internal val fragmentManager: FragmentManager
        @JvmName("_fragmentManager")
        get() = (context as FragmentActivity).supportFragmentManager

    /**
     * Hides everything except the spinner and clears both swipe indicators.
     */
    fun showLoading() {
        if (isRemoving || isDetached || !isAdded) {
            return
        }
        resetRefreshLayouts()
        mainView.visibility = GONE
        wrapperBinding.noInternetInfo.visibility = GONE
        wrapperBinding.progressBar.visibility = VISIBLE
    }

    /**
     * The error panel is always left enabled so the user can retry from it, while the content's
     * pull-to-refresh follows isRefreshEnabled.
     */
    fun resetRefreshLayouts() {
        wrapperBinding.refreshLayout.isRefreshing = false
        wrapperBinding.refreshLayout.isEnabled = isRefreshEnabled()
        wrapperBinding.noInternetInfo.isRefreshing = false
        wrapperBinding.noInternetInfo.isEnabled = true
    }

    companion object {
        @JvmStatic
        fun applyLoadState(fragment: UsosFragment<*, *>, isErrorState: Boolean) {
            if (fragment.isRemoving || fragment.isDetached || !fragment.isAdded) {
                return
            }
            fragment.resetRefreshLayouts()
            fragment.wrapperBinding.progressBar.visibility = GONE
            // An error with no loaded model gives true: content hidden, error panel shown. An
            // error after a successful load gives false, so the old content stays. A successful
            // load passes false and always shows content.
            val showEmptyState: Boolean = isErrorState && fragment.viewModel.modelData.value == null
            fragment.mainView.visibility = if (showEmptyState) GONE else VISIBLE
            fragment.wrapperBinding.noInternetInfo.visibility = if (showEmptyState) VISIBLE else GONE
        }
    }
}
