/*
 * Swaps a dialog for a full screen opened from the screen that hosted the dialog.
 */
package dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.calendar.FragmentNavigation

/**
 * Closes the dialog and opens the screen [fragment] with [arguments] over the dialog's host screen.
 */
internal fun DialogFragment.openScreen(fragment: Fragment, arguments: Bundle) {
    // The manager is read before dismiss, while the dialog is still attached to it.
    val fragmentManager = parentFragmentManager
    fragment.arguments = arguments
    dismiss()
    FragmentNavigation.addFragmentWithDefaults(fragment, fragmentManager)
}
