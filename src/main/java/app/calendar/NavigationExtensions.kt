package app.calendar

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar

/** [FragmentNavigation.confirmAsync] in the extension form its importers call. */
suspend fun FragmentManager.confirmAsync(message: String): Boolean = FragmentNavigation.confirmAsync(this, message)

/** [FragmentNavigation.confirmAsync] in the extension form its importers call. */
suspend fun FragmentActivity.confirmAsync(message: String): Boolean = FragmentNavigation.confirmAsync(this, message)

/** [FragmentNavigation.showSnackbarRes] in the extension form its importers call. */
fun View.showSnackbarRes(@StringRes message: Int): Snackbar = FragmentNavigation.showSnackbarRes(this, message)
