/*
 * Handles two click actions on a fragment. Action 0 animates the calendar's faculty panel open or
 * shut, and any other value opens the registration cart.
 */
package app.calendar.support

import android.view.View
import app.calendar.FragmentNavigation
import app.calendar.ViewAnimations.expand
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.registrations.CartFragment
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment

class ActionClickListener(private val fragment: UsosFragment<*, *>, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val c = fragment as CalendarFragment
                with (c) {
                    // The tag holds the panel state. A missing tag counts as collapsed, so the
                    // first click expands.
                    val expanded = v.tag as Boolean? ?: false

                    // Disable clicking on faculty panel until animation ends
                    binding.facultiesListScrollView.animate().setListener(null)
                    v.isClickable = false
                    binding.facultySelectorArrow.animate().rotationBy(180f).start()
                    if (expanded) {
                        // Collapsing fades out first, then FacultyCollapseListener shrinks the
                        // list. Expanding runs in the reverse order.
                        binding.facultiesListScrollView.animate().alpha(0f).setListener(FacultyCollapseListener(c, v)).start()
                    } else {
                        binding.facultiesListScrollView.expand(
                            binding.facultySelector,
                            duration = 300,
                            listener = FacultyExpandListener(c, v)
                        )
                    }
                    // The tag flips at once, while clicks stay blocked until the listener's final
                    // animation ends.
                    v.tag = !expanded
                }
            }
            else -> {
                // This cast throws if the fragment is not a RegistrationsFragment.
                val c = fragment as RegistrationsFragment
                FragmentNavigation.addFragmentWithDefaults(CartFragment(), c.parentFragmentManager)
            }
        }
    }
}
