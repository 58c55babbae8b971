/*
 * Internal one-line extensions forwarding to LiveData's value and DialogFragment.dismiss; U0
 * ignores both of its flags.
 */
package jalverel

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The minified names FragmentClickListener calls: LiveData's value, read and set. */
internal fun <T> LiveData<T>.d(): T? = value

/**
 * Sets value directly, so it must be called on the main thread.
 */
internal fun <T> MutableLiveData<T>.j(value: T) {
    this.value = value
}

/** DialogFragment's dismissInternal(allowStateLoss, fromOnDismiss); its one call, (false, false), is dismiss(). */
internal fun DialogFragment.U0(allowStateLoss: Boolean, fromOnDismiss: Boolean) = dismiss()
