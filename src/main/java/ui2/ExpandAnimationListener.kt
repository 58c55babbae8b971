/*
 * Finishes the expand animation that DescriptionOrPaymentClickListener starts when the more button
 * is hidden. It swaps the full text out for the short text, shows the button again and re-enables
 * the views that were disabled during the animation.
 */
package ui2

import android.view.View
import android.view.animation.Animation
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView
import app.calendar.ViewAnimations

class ExpandAnimationListener(
    private val description: CollapsibleDescriptionView,
    private val views: List<View>
) : ViewAnimations.EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        description.binding.btnMoreDescription.visibility = View.VISIBLE
        description.binding.textViewDescription.visibility = View.GONE
        description.binding.textViewDescriptionShort.visibility = View.VISIBLE
        views.clickableSet(true)
    }

    private fun List<View>.clickableSet(enabled: Boolean) {
        this.forEach { it.isClickable = enabled }
    }
}
