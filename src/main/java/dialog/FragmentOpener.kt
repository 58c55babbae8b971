package dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.calendar.FragmentNavigation

/**
 * Closes the dialog and opens the screen [className] with [arguments] over the dialog's host
 * screen. The screens are named by class because their area builds them apart from this one.
 */
internal fun DialogFragment.openScreen(className: String, arguments: Bundle) {
    val fragmentManager = parentFragmentManager
    val fragment = fragmentManager.fragmentFactory.instantiate(requireContext().classLoader, className)
    fragment.arguments = arguments
    dismiss()
    FragmentNavigation.addFragmentWithDefaults(fragment, fragmentManager)
}
