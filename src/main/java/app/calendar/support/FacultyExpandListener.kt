/*
 * Second stage of opening the faculty panel. When the expand view animation ends, the list fades
 * to full alpha. The nested animator listener makes the toggle view clickable again once that fade
 * finishes, so clicks stay blocked through both stages.
 */
package app.calendar.support

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.calendar.ViewAnimations.EmptyAnimationListener
import app.calendar.ViewAnimations.EmptyAnimatorListener
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class FacultyExpandListener(private val fragment: CalendarFragment, private val view: View) : EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        fragment.binding.facultiesListScrollView.animate()
                .alpha(1f)
                .setListener(ReenableClickAnimatorListener(view)).start()
    }

    class ReenableClickAnimatorListener(val view: View) : EmptyAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            // Enable clicking on faculties list
            view.isClickable = true
        }
    }
}
