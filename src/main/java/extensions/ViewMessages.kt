/*
 * Extension shortcuts that let a screen's view hide the keyboard or show a snackbar message, each
 * handing the view on to FragmentNavigation.
 */
package extensions

import android.view.View
import androidx.annotation.StringRes
import app.calendar.FragmentNavigation
import com.google.android.material.snackbar.Snackbar

/** Message and keyboard shortcuts on a screen's view; see [FragmentNavigation]. */
fun View.hideKeyboard() = FragmentNavigation.hideKeyboard(this)

/**
 * A null view shows nothing, so callers may pass a view that is not there yet or any more.
 */
fun View?.showMessageResource(@StringRes message: Int) {
    this?.let { FragmentNavigation.showSnackbarRes(it, message) }
}

fun View.showMessage(message: String, duration: Int = Snackbar.LENGTH_LONG) {
    FragmentNavigation.showSnackbar(this, message, duration)
}
