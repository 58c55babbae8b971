/*
 * Click listener with four behaviours chosen by type. Type 0 dismisses a dialog, type 1 toggles a
 * CodeCardView's details, and type 2 reloads an ItemFragment. Any other value opens the unit
 * selection screen from a send-to-unit mail fragment. The target is cast only inside the chosen
 * branch, so a type that does not match its target fails with ClassCastException at click time.
 */
package app.ui.listeners

import android.app.Dialog
import android.view.View
import app.calendar.FragmentNavigation
import app.calendar.ViewAnimations
import app.eid.CodeCardView
import app.fragments.ItemFragment
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageToUnitFragment
import pl.edu.velvaro.mobilny.umail.UsosMailUnitSelectFragment

class MultiClickListener(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as Dialog).dismiss()
            1 -> {
                val codeCardView = target as CodeCardView
                // Only GONE counts as collapsed, so details that are INVISIBLE are collapsed on
                // this click.
                if (codeCardView.details.visibility == View.GONE) {
                    ViewAnimations.expand(codeCardView.details, codeCardView)
                    // The label joins the card title with the collapse hint, so the announcement
                    // names the card as well as the action.
                    codeCardView.toggleView.contentDescription = "${codeCardView.titleView.text}, ${codeCardView.context.getString(R.string.accessibility_collapse)}"
                    // With ?., nothing is stored when eidCode is null, but the animation and the
                    // label change still happen.
                    codeCardView.eidCode?.stateOpen = true
                } else {
                    ViewAnimations.collapse(codeCardView.details)
                    codeCardView.toggleView.contentDescription = "${codeCardView.titleView.text}, ${codeCardView.context.getString(R.string.accessibility_expand)}"
                    codeCardView.eidCode?.stateOpen = false
                }
                // The arrow rotates on both paths, so it flips on every click.
                ViewAnimations.rotateArrow(codeCardView.arrow)
            }
            2 -> (target as ItemFragment).reload()
            else -> FragmentNavigation.addFragmentWithDefaults(UsosMailUnitSelectFragment(), (target as UsosMailSendMessageToUnitFragment).parentFragmentManager)
        }
    }
}
