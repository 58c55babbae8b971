/*
 * This listener chains two animations on the map screen. When the view Animation ends, the
 * faculties list scroll view is animated to full opacity. When that fade ends, the nested listener
 * makes the given view clickable again. Its cancel callback does nothing, so a fade cut short
 * leaves the view unclickable.
 */
package app.map

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class FadeInAnimationListener(private val view: View, private val mapFragment: UniversityMapFragment) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        mapFragment.binding.facultiesListScrollView.animate().alpha(1.0f)
            .setListener(ClickableAnimatorListener(view)).start()
    }

    override fun onAnimationRepeat(animation: Animation) {}

    internal class ClickableAnimatorListener(private val view: View) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            view.isClickable = true
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }
}
