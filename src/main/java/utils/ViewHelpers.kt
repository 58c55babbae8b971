/*
 * Wrappers that forward view and text helpers to app.calendar and FragmentNavigation under local
 * names, adding no behaviour except a null-view guard.
 */
package utils

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import app.calendar.FragmentNavigation
import model.LocalizedText

/** The helpers of app.calendar under the names this package's importers use. */
fun localizeOrDefault(default: String, value: LocalizedText?): String = app.calendar.localizeOrDefault(default, value)

/**
 * Passes the view, context and borderless flag unchanged to FragmentNavigation.
 */
fun View.setSelectableBackground(context: Context, borderless: Boolean) = FragmentNavigation.setSelectableBackground(this, context, borderless)

fun View.hideSoftInput() = FragmentNavigation.hideKeyboard(this)

fun showSnackbar(view: View, message: String, duration: Int) = FragmentNavigation.showSnackbar(view, message, duration)

/** Shows [message] on [view]'s snackbar (nothing without a view). */
fun requireInternetOrSnackbar(view: View?, @StringRes message: Int) {
    // With a null view the call does nothing, and the message is not shown later.
    view?.let { FragmentNavigation.showSnackbarRes(it, message) }
}
