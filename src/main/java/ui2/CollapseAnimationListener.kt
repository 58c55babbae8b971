/*
 * Runs when the description animation started with the more button showing ends: it hides the more
 * button and lets the views taps again.
 */
package ui2

import android.view.View
import android.view.animation.Animation
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView
import app.calendar.ViewAnimations

class CollapseAnimationListener(
    private val description: CollapsibleDescriptionView,
    private val views: List<View>
) : ViewAnimations.EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        description.binding.btnMoreDescription.visibility = View.GONE
        // These views were made unclickable by DescriptionOrPaymentClickListener when the
        // animation began.
        views.clickableSet(true)
    }

    private fun List<View>.clickableSet(enabled: Boolean) {
        this.forEach { it.isClickable = enabled }
    }
}
