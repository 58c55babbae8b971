package app.calendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** [FragmentNavigation.confirmAsync] in the extension form its importers call. */
suspend fun FragmentManager.confirmAsync(message: String): Boolean = FragmentNavigation.confirmAsync(this, message)

/** [FragmentNavigation.confirmAsync] in the extension form its importers call. */
suspend fun FragmentActivity.confirmAsync(message: String): Boolean = FragmentNavigation.confirmAsync(this, message)

/** Opens this screen over the current one ([FragmentNavigation.addFragmentWithDefaults]). */
fun Fragment.addToRootToolbar(fragmentManager: FragmentManager) = FragmentNavigation.addFragmentWithDefaults(this, fragmentManager)
