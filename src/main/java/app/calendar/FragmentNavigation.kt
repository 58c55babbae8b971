/*
 * Screens reach navigation, messages and dialogs through this object, or through the top-level
 * wrappers at the end, which only forward to it. Navigation always targets the host's
 * fragmentContainerView. show clears the whole back stack for a drawer destination, while
 * addFragmentWithDefaults replaces the current screen and by default pushes it onto the stack. The
 * suspending dialogs hand their continuation to a DialogFragment, which resumes it with the
 * answer, and they dismiss the dialog if the coroutine is cancelled. ErrorDisplayStyle picks
 * between a dialog and a toast for errors.
 */
package app.calendar

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.suspendCancellableCoroutine
import mailmodel.UmailUser
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.apputils.AsyncPermissionPickerFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import kotlin.coroutines.resume

/** How [FragmentNavigation.showError] shows an error. */
enum class ErrorDisplayStyle { DIALOG, ERROR }

/**
 * The screens' shared UI helpers: fragment navigation in the host's fragment container, messages
 * and snackbars, confirm/select dialogs that suspend until answered, clipboard and keyboard.
 */
object FragmentNavigation {

    /**
     * Shows [fragment] (a drawer destination) as the back stack's one entry, so that back from the
     * screens it opens returns to it (MainActivity.onBackPressed).
     */
    fun show(fragmentManager: FragmentManager, fragment: Fragment) {
        // Popped and replaced in one go, so the screen under the popped entry is not started in between.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.fragmentContainerView, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Opens [fragment] over the current screen; back returns to it when [canPopOnBackPressed]. */
    fun addFragmentWithDefaults(
        fragment: Fragment,
        fragmentManager: FragmentManager?,
        canPopOnBackPressed: Boolean = true,
    ) {
        // With a null manager nothing happens, and the fragment is not shown.
        fragmentManager ?: return
        // Unlike show, the stack is not cleared. When canPopOnBackPressed is false, the replaced
        // screen is dropped and back skips past it.
        fragmentManager.beginTransaction()
            .replace(R.id.fragmentContainerView, fragment)
            .apply { if (canPopOnBackPressed) addToBackStack(null) }
            .commit()
    }

    /**
     * The activity form uses its supportFragmentManager and always pushes onto the back stack.
     */
    fun addFragmentWithDefaults(fragment: Fragment, activity: FragmentActivity) =
        addFragmentWithDefaults(fragment, activity.supportFragmentManager)

    /** Opens [fragment] over the current screen (see [addFragmentWithDefaults]). */
    fun navigateTo(fragment: Fragment, fragmentManager: FragmentManager) = addFragmentWithDefaults(fragment, fragmentManager)

    /** Opens the mail form written to [user]. */
    fun sendMailTo(context: Context, fragmentManager: FragmentManager, user: UserModel) {
        val form = UsosMailSendMessageFragment()
        // The form reads its recipient from the UMAIL_USER argument; a user without an id is
        // passed with an empty id.
        form.arguments = bundleOf("UMAIL_USER" to UmailUser(user.id.orEmpty(), user.displayName()))
        // Pushed onto the back stack, so back returns to the screen that opened the form.
        addFragmentWithDefaults(form, fragmentManager)
    }

    /** The person's card: name and e-mail address, with writing an e-mail or a mail in the app. */
    fun showUserCardDialog(context: Context, fragmentManager: FragmentManager, user: UserModel) {
        // The buttons read user.email at click time. With no e-mail, the message is empty and the
        // e-mail button does nothing.
        AlertDialog.Builder(context)
            .setTitle(user.displayName())
            .setMessage(user.email)
            .setPositiveButton(R.string.user_send_email) { _, _ -> user.email?.let { IntentLauncher.sendEmail(context, it) } }
            .setNeutralButton(R.string.menu_umail) { _, _ -> sendMailTo(context, fragmentManager, user) }
            .show()
    }

    /** Whether [text] is there and not empty. */
    fun hasValue(text: String?): Boolean = !text.isNullOrEmpty()

    /** Closes [fragment], going back to the screen under it. */
    fun popOneFromBackStack(fragment: Fragment) {
        // Pops the parent manager's top entry asynchronously. parentFragmentManager throws if the
        // fragment is no longer attached.
        fragment.parentFragmentManager.popBackStack()
    }

    /**
     * Returned already shown, so callers can keep a handle to dismiss it.
     */
    fun showSnackbar(view: View, message: String, duration: Int): Snackbar =
        Snackbar.make(view, message, duration).apply { show() }

    /**
     * Resource-id overload; always LENGTH_LONG.
     */
    fun showSnackbar(view: View, @StringRes message: Int): Snackbar = showSnackbarRes(view, message)

    fun showSnackbarRes(view: View, @StringRes message: Int): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply { show() }

    /**
     * Discards the Snackbar, for callers that need no handle.
     */
    fun showMessage(view: View, @StringRes message: Int) {
        showSnackbarRes(view, message)
    }

    /**
     * A toast, so it needs only a context, not a view in a layout.
     */
    fun showMessage(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /** Shows [message] in a dialog whose OK button runs [onOk]. */
    fun showMessageDialog(context: Context, message: String, onOk: DialogInterface.OnClickListener) {
        // onOk runs only on OK; closing the dialog any other way calls nothing.
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, onOk).show()
    }

    /** The map's form of [showError]. */
    fun showMessageDialog(context: Context, message: String, style: ErrorDisplayStyle) = showError(context, message, style)

    /**
     * DIALOG needs a context that can host a dialog window; ERROR shows a long toast.
     */
    fun showError(context: Context, message: String, style: ErrorDisplayStyle) {
        when (style) {
            ErrorDisplayStyle.DIALOG -> AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            ErrorDisplayStyle.ERROR -> showMessage(context, message)
        }
    }

    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A view that is not attached has no window token, and the call then hides nothing.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(fragment: Fragment) {
        // A fragment without a view (before onCreateView or after onDestroyView) is skipped.
        fragment.view?.let { hideKeyboard(it) }
    }

    /** Gives [view] the theme's ripple; [borderless] for icons. */
    fun setSelectableBackground(view: View, context: Context, borderless: Boolean) {
        val attr = if (borderless) android.R.attr.selectableItemBackgroundBorderless
        else android.R.attr.selectableItemBackground
        val value = TypedValue()
        // With resolveRefs true, value.resourceId holds the theme's ripple drawable.
        context.theme.resolveAttribute(attr, value, true)
        view.setBackgroundResource(value.resourceId)
        // Clickable and focusable, so the ripple shows on touch and on keyboard focus.
        view.isClickable = true
        view.isFocusable = true
    }

    /** Copies [text] and tells so in a snackbar on [view]. */
    fun copyToClipboard(text: String, view: View) {
        val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is the text itself, and the clip holds plain text only.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        showSnackbarRes(view, R.string.copied_to_clipboard)
    }

    /**
     * Compact mode separates block elements with one line break instead of two.
     */
    fun fromHtml(html: String): Spanned = fromHtml2(html)

    /**
     * Truncates toward zero: 1.5 dp at density 2.0 gives 3 px, and 1 dp at density 2.625 gives 2
     * px.
     */
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** Asks [message] with yes/no buttons; true when confirmed, false when declined or dismissed. */
    suspend fun confirmAsync(fragmentManager: FragmentManager, message: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            val dialog = AsyncPermissionPickerFragment().apply {
                // The picker fragment is handed the continuation and resumes it with the user's
                // answer.
                permissionContinuation = continuation
                this.message = message
            }
            // State loss is allowed because cancellation can come after the host has saved its
            // state.
            continuation.invokeOnCancellation { dialog.dismissAllowingStateLoss() }
            dialog.show(fragmentManager, "permissionPickerDialog")
        }

    /**
     * Same as the FragmentManager form, using the activity's supportFragmentManager.
     */
    suspend fun confirmAsync(activity: FragmentActivity, message: String): Boolean =
        confirmAsync(activity.supportFragmentManager, message)

    /**
     * Another name for confirmAsync, with no behaviour of its own.
     */
    suspend fun confirm(fragmentManager: FragmentManager, message: String): Boolean =
        confirmAsync(fragmentManager, message)

    /** Lets the user pick one of [options]; the identifier of the chosen one, or null when dismissed. */
    suspend fun <T> selectAsync(
        fragmentManager: FragmentManager,
        title: String,
        options: Array<String>,
        identifiers: Array<T>,
    ): T? = suspendCancellableCoroutine { continuation ->
        val dialog = ChoiceDialogFragment { builder, dialog ->
            builder.setItems(options) { _, which -> dialog.answer(identifiers[which]) }
            // An empty title gives a plain list with no title bar.
            if (title.isNotEmpty()) builder.setTitle(title)
        }
        // The fragment stores the answer as Any?. The cast back to T is unchecked, but
        // identifiers[which] is always a T, and null comes only from dismissal.
        @Suppress("UNCHECKED_CAST")
        dialog.onAnswer = { continuation.resume(it as T?) }
        // Cancellation closes the dialog. The answer(null) from that dismissal reaches a
        // continuation that is already cancelled, and kotlinx ignores that resume.
        continuation.invokeOnCancellation { dialog.dismissAllowingStateLoss() }
        dialog.show(fragmentManager, ChoiceDialogFragment.TAG)
    }

    /** [selectAsync] in [fragmentManager]'s (the activity's) fragments, titled [initialValue]. */
    suspend fun <T> selectAsync(
        fragmentManager: FragmentActivity,
        initialValue: String,
        labels: Array<String>,
        values: Array<T>,
    ): T? = selectAsync(fragmentManager.supportFragmentManager, initialValue, labels, values)

    /** A dialog that reports one answer (null when dismissed without one). */
    class ChoiceDialogFragment(
        private val build: ((AlertDialog.Builder, ChoiceDialogFragment) -> Unit)? = null,
    ) : DialogFragment() {
        // Set by selectAsync after construction, so it is lost when the fragment is recreated.
        var onAnswer: ((Any?) -> Unit)? = null

        fun answer(value: Any?) {
            onAnswer?.invoke(value)
            // Cleared after the first call: a list dialog closes itself after a pick, and the
            // onDismiss that follows must not resume the continuation again with null.
            onAnswer = null
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Recreated without its callback (after a configuration change), it closes at once.
            if (build == null) dismissAllowingStateLoss()
            // build receives this fragment so that item clicks can call answer. With build null
            // the dialog has no content.
            return AlertDialog.Builder(requireContext()).also { build?.invoke(it, this) }.create()
        }

        override fun onDismiss(dialog: android.content.DialogInterface) {
            super.onDismiss(dialog)
            // Reports null on every dismissal; after a pick, onAnswer is already cleared, so this
            // call does nothing.
            answer(null)
        }

        companion object {
            /**
             * Fixed tag under which every choice dialog is added to the FragmentManager.
             */
            const val TAG = "FragmentNavigation.choice"
        }
    }
}

/**
 * The top-level functions from here on only forward to FragmentNavigation.
 */
fun Context.sendMailTo(fragmentManager: FragmentManager, user: UserModel) = FragmentNavigation.sendMailTo(this, fragmentManager, user)

/** [FragmentNavigation.setSelectableBackground] on this view. */
fun View.setSelectableBackground(context: Context, borderless: Boolean) =
    FragmentNavigation.setSelectableBackground(this, context, borderless)

/**
 * Renamed on the JVM because the View extension above compiles to the same
 * setSelectableBackground(View, Context, boolean) signature.
 */
@JvmName("setSelectableBackgroundOf")
fun setSelectableBackground(view: View, context: Context, highlightRipple: Boolean) =
    FragmentNavigation.setSelectableBackground(view, context, highlightRipple)

fun showSnackbar(view: View, message: String, duration: Int) = FragmentNavigation.showSnackbar(view, message, duration)

fun showSnackbarRes(view: View, @StringRes message: Int) = FragmentNavigation.showSnackbarRes(view, message)

/**
 * Renamed on the JVM: as an extension it would compile to the same showSnackbar(View, String, int)
 * signature as the top-level function above.
 */
@JvmName("showSnackbarOn")
fun View.showSnackbar(message: String, duration: Int) = FragmentNavigation.showSnackbar(this, message, duration)

/**
 * Renamed on the JVM for the same reason, a clash with the top-level showSnackbarRes(View, int).
 */
@JvmName("showSnackbarResOn")
fun View.showSnackbarRes(@StringRes message: Int) = FragmentNavigation.showSnackbarRes(this, message)

/**
 * Pops the top entry of this fragment's parent manager.
 */
fun Fragment.popOneFromBackStack() = FragmentNavigation.popOneFromBackStack(this)

/** Text given as HTML, shown as styled text. */
fun fromHtml2(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)

/**
 * Renamed on the JVM to avoid clashing with fromHtml2(String) above.
 */
@JvmName("fromHtml2Of")
fun String.fromHtml2(): Spanned = fromHtml2(this)

/**
 * Shows a long toast in this context.
 */
fun Context.showMessage(message: CharSequence) = FragmentNavigation.showMessage(this, message)
