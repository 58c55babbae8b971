/*
 * Click listener that either dismisses a dialog (type 0) or, for any other type, toggles a
 * ToggleCardView's content between expanded and collapsed. The content's current visibility sets
 * the direction. The accessibility label, the stored expanded flag and the arrow rotation then
 * follow that direction.
 */
package app.ui.listeners

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import app.calendar.ViewAnimations
import app.ui.views.ToggleCardView
import pl.edu.velvaro.mobilny.R

class DismissOrToggleListener(private val target: KeyEvent.Callback, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as Dialog).dismiss()
            else -> {
                val toggleCardView = target as ToggleCardView
                toggleCardView.prepare()
                // Only GONE counts as collapsed, so content that is VISIBLE or INVISIBLE gets
                // collapsed on this click.
                if (toggleCardView.content.visibility == View.GONE) {
                    ViewAnimations.expand(toggleCardView.content, toggleCardView.toggleView)
                    toggleCardView.arrow.contentDescription = toggleCardView.context.getString(R.string.accessibility_collapse)
                    // Writing the flag into currentState keeps the stored state in step with what
                    // the card now shows.
                    toggleCardView.currentState.expanded = true
                } else {
                    ViewAnimations.collapse(toggleCardView.content)
                    toggleCardView.arrow.contentDescription = toggleCardView.context.getString(R.string.accessibility_expand)
                    toggleCardView.currentState.expanded = false
                }
                // The arrow rotates on both paths, so its direction flips with every click.
                ViewAnimations.rotateArrow(toggleCardView.arrow)
            }
        }
    }
}
