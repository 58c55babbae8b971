/*
 * Extension forms of FragmentNavigation's snackbar calls, so that any view can show a string
 * resource or a text on itself.
 */
package ui

import android.view.View
import androidx.annotation.StringRes
import app.calendar.FragmentNavigation

/** Snackbar shortcuts of UsosFragment; see [FragmentNavigation]. */
fun View.showSnackbar(@StringRes message: Int) = FragmentNavigation.showSnackbarRes(this, message)

fun View.showSnackbarMessage(message: String, duration: Int) = FragmentNavigation.showSnackbar(this, message, duration)
