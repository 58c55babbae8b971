/*
 * When the Animator ends, the faculties list scroll view is collapsed through
 * ViewAnimations.collapse with a duration argument of 300. When that collapse Animation ends, the
 * nested listener makes the given view clickable again. The start, repeat and cancel callbacks are
 * empty, so a cancelled animator neither collapses the list nor restores clickability.
 */
package app.map

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class ScrollFadeAnimatorListener(private val view: View, private val mapFragment: UniversityMapFragment) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        ViewAnimations.collapse(
            mapFragment.binding.facultiesListScrollView, 300,
            ClickableAnimationListener(
                view
            )
        )
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    class ClickableAnimationListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            view.isClickable = true
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }
}
