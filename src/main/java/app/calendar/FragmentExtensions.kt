package app.calendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** [FragmentNavigation.addFragmentWithDefaults] for this fragment. */
fun Fragment.addFragmentWithDefaults(fragmentManager: FragmentManager?) =
    FragmentNavigation.addFragmentWithDefaults(this, fragmentManager)

/** Whether the text is there and not empty. */
fun String?.isNotEmpty(): Boolean = !isNullOrEmpty()

/** [FragmentNavigation.hasValue] on this text. */
fun String?.hasText(): Boolean = FragmentNavigation.hasValue(this)

/** [FragmentNavigation.addFragmentWithDefaults] as a plain function. */
fun addFragmentWithDefaults(fragment: Fragment, fragmentManager: FragmentManager?, canPopOnBackPressed: Boolean = true) =
    FragmentNavigation.addFragmentWithDefaults(fragment, fragmentManager, canPopOnBackPressed)
