/*
 * Second stage of closing the faculty panel. Once the fade-out animator ends, the list is
 * collapsed over 300 ms. Only when that view animation ends does the nested listener make the
 * toggle view clickable again, which ends the click block set when the toggle started.
 */
package app.calendar.support

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.calendar.ViewAnimations.EmptyAnimationListener
import app.calendar.ViewAnimations.EmptyAnimatorListener
import app.calendar.ViewAnimations.collapse
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class FacultyCollapseListener(private val fragment: CalendarFragment, val view: View) : EmptyAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        collapse(
                        fragment.binding.facultiesListScrollView,
                        duration = 300,
                        listener = ReenableClickListener(view))
    }

    class ReenableClickListener(private val view: View) : EmptyAnimationListener() {
        override fun onAnimationEnd(animation: Animation) {
            // Enable clicking on faculties list
            view.isClickable = true
        }
    }
}
