/*
 * Shows a view model's data inside an AlertDialog that reports loading and errors. onCreateDialog
 * builds a wrapper layout with a progress bar, puts the subclass's main view into it hidden, and
 * adds the buttons. onStart then observes the view model: each model is passed to bindModel and
 * the main view is revealed, while errors become a login prompt or a snackbar. A load is requested
 * only when no model is held yet. onCreateDialog must run before onStart, because wrapperBinding
 * and mainView are lateinit and are first set there.
 */
package pl.edu.velvaro.mobilny.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.RefreshLayoutBinding
import app.calendar.FragmentNavigation
import app.ui.BundleFactoryProducer
import app.ui.DialogShowListener
import app.ui.LazyViewModel
import app.ui.ListModel
import app.ui.ViewModelStoreProducer
import kotlin.reflect.KClass
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

/**
 * Dialog fragment checking if data has been loaded or if an error occurred when fetching data.
 * Main (content) view is created by [createMainView] and data is shown using [bindModel].
 *
 * If data cannot be loaded, an error message is shown using [FragmentNavigation.showSnackbarRes]
 * or [FragmentNavigation.showSnackbar].
 *
 * @param VM type of view model
 * @param M type of model
 */
abstract class UsosDialogFragment<VM : UsosViewModel<M>, M : ListModel> protected constructor(
    vmClass: KClass<VM>,
) : DialogFragment() {
    /**
     * Used as the positive button label, not as a title; a subclass overriding it with 0 gets no
     * positive button.
     */
    open val titleResId: Int = R.string.dialog_button_ok

    /**
     * Used as the negative button label; unlike titleResId it is not open, so subclasses cannot
     * change it.
     */
    val messageResId: Int = R.string.dialog_button_cancel

    private val onDismissAction: () -> Unit = {}
    /**
     * The view model is created on first access of viewModel, scoped to this fragment's store and
     * built from the fragment arguments, or Bundle.EMPTY when none were set.
     */
    private val viewModelLazy: LazyViewModel<VM> = LazyViewModel(
        viewModelClass = vmClass,
        storeProducer = ViewModelStoreProducer(this),
        argumentsSource = { this.arguments ?: Bundle.EMPTY },
        factoryProducer = BundleFactoryProducer,
    )

    private lateinit var _context: Context

    lateinit var wrapperBinding: RefreshLayoutBinding
    lateinit var mainView: View

    val viewModel: VM
        get() = viewModelLazy.value

    /**
     * Caches the first non-null context from the superclass and returns it on every later call;
     * calling this before the fragment is attached throws a NullPointerException from the non-null
     * assertion.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun getContext(): Context {
        if (!this::_context.isInitialized) _context = super.getContext()!!
        return _context
    }

    protected abstract fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout,
        savedInstanceState: Bundle?,
    ): View

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cache is reset on each dialog creation, so a recreated dialog uses the context of
        // the current attachment.
        _context = super.getContext()!!

        wrapperBinding = RefreshLayoutBinding.inflate(
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            null,
        )
        // Initial loading state: only the progress bar is visible, and both refresh layouts are
        // disabled so a pull gesture cannot start a refresh inside the dialog.
        wrapperBinding.progressBar.isVisible = true
        wrapperBinding.noInternetView.isSwipeMessageVisible = false
        for (layout in listOf(
            wrapperBinding.secondSwipeRefreshLayout,
            wrapperBinding.swipeRefreshLayout,
        )) {
            layout.isEnabled = false
            layout.isRefreshing = false
        }

        // The main view starts GONE and is shown only by updateViewState once a model or an error
        // arrives.
        mainView = createMainView(
            inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            parent = wrapperBinding.swipeRefreshLayout,
            savedInstanceState = savedInstanceState,
        )
            .apply { visibility = View.GONE }

        // Added only if createMainView did not already attach it, since adding a view that has a
        // parent throws IllegalStateException.
        if (mainView.parent == null)
            wrapperBinding.swipeRefreshLayout.addView(mainView)

        return AlertDialog.Builder(getContext())
            .apply {
                setView(wrapperBinding.frameLayout)
                // The buttons get a null listener here; a resource id of 0 leaves that button out.
                if (titleResId != 0) setPositiveButton(titleResId, null)
                if (messageResId != 0) setNegativeButton(messageResId, null)
            }
            .create()
            .apply {
                setOnShowListener(DialogShowListener(this, this@UsosDialogFragment))
            }
    }

    override fun onStart() {
        super.onStart()
        // Observed with this fragment as lifecycle owner; bindModel is skipped once the fragment
        // is leaving, and updateViewState applies the same guard itself.
        viewModel.modelData.observe(this) { model ->
            if (model != null) {
                if (!isRemoving && !isDetached && isAdded) {
                    bindModel(model)
                }
                updateViewState()
            }
        }
        // An authentication error opens the login flow without changing the views, API errors show
        // a snackbar and switch to the error state, and any other exception is rethrown.
        viewModel.errorData.observe(this) { exception ->
            if (exception != null) {
                when (exception) {
                    is ApiAuthenticationException -> fragmentNeedLogin(getContext())

                    is ApiException -> {
                        when (exception) {
                            is ApiFailureException -> FragmentNavigation.showSnackbarRes(
                                wrapperBinding.frameLayout,
                                R.string.APIFailure,
                            )

                            is ApiTechnicalBreakException -> FragmentNavigation.showSnackbarRes(
                                wrapperBinding.frameLayout,
                                R.string.technical_break,
                            )

                            else -> FragmentNavigation.showSnackbar(
                                wrapperBinding.frameLayout,
                                exception.message ?: getString(R.string.APIFailure),
                                -1,
                            )
                        }
                        updateViewState(true)
                    }

                    else -> throw exception
                }
                // Cleared after handling so that the same error is not delivered and shown again
                // when the observer is registered in a later onStart.
                viewModel.errorData.value = null
            }
        }
        // With no model yet, the loading state is restored and a load is requested; a model that
        // is already held reaches the observer without a new request.
        if (viewModel.modelData.value == null) {
            mainView.visibility = View.GONE
            wrapperBinding.secondSwipeRefreshLayout.isVisible = false
            wrapperBinding.progressBar.isVisible = true
            viewModel.refresh()
        }
    }

    /**
     * Updates [mainView] using [model] data. Called when new model data is loaded.
     */
    protected abstract fun bindModel(model: M)

    /** The positive button was pressed; the dialog is dismissed after this. */
    open fun onPositiveClick() = Unit

    /** The negative button was pressed; the dialog is dismissed after this. */
    open fun onNegativeClick() = Unit

    /**
     * Update view state: hides the progress bar and shows either [mainView]
     * or the no internet info.
     *
     * @param showError true if an error occurred; then, if there is no model data,
     * [mainView] is hidden and the no internet info is shown.
     */
    private fun updateViewState(showError: Boolean = false) {
        if (isRemoving || isDetached || !isAdded) return
        wrapperBinding.progressBar.isVisible = false
        // Example: showError true with no model hides the main view and shows the no-internet
        // layout; showError true with a model already bound keeps the main view visible and hides
        // the error info.
        mainView.visibility =
            if (showError && viewModel.modelData.value == null) View.GONE else View.VISIBLE
        wrapperBinding.secondSwipeRefreshLayout.isVisible =
            showError && viewModel.modelData.value == null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissAction()
    }
}
