/*
 * Starts height and rotation animations on views. collapse runs a CollapseAnimation from the
 * view's measured height. The expand functions measure the target height, make the view visible at
 * a small start height and run an ExpandAnimation. rotateArrow turns an arrow by 180 degrees and
 * lets RotateToggleListener store the result. The abstract listener classes supply empty
 * callbacks, so subclasses only implement the end callback.
 */
package app.calendar

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

object ViewAnimations {
    abstract class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    abstract class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
    }

    fun collapse(
        view: View,
        duration: Int = 300,
        listener: Animation.AnimationListener? = null,
        endHeight: Int = 0
    ) {
        // The start height comes from the last measure pass; an unmeasured view starts at 0 and is
        // simply hidden.
        val collapseAnimation = CollapseAnimation(view, view.measuredHeight, endHeight)

        // A null listener is allowed and means no callbacks.
        collapseAnimation.setAnimationListener(listener)
        collapseAnimation.duration = duration.toLong()

        view.startAnimation(collapseAnimation)
    }

    /** Expands this view inside [parentView] (the calendar's faculty panel). */
    fun View.expand(parentView: View, duration: Int = 300, listener: Animation.AnimationListener? = null) =
        expand(this, parentView, duration, listener)

    fun expand(
        view: View,
        parentView: View,
        duration: Int = 300,
        listener: Animation.AnimationListener? = null,
        height: Int = 1
    ) {
        // Measuring must come first, or measuredHeight would hold a value from an earlier layout.
        measureAtWidth(view, parentView.width)

        val endHeight = view.measuredHeight
        // The default start height of 1 is passed on unchanged.
        expand(view, endHeight, duration, listener, height)
    }

    /** Measures [view] at [width] exactly, unbounded in height: its measuredHeight is then the height it expands to. */
    fun measureAtWidth(view: View, width: Int) =
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

    /** Expands [view] to [endHeight], its height measured beforehand (a section's measureContent). */
    fun expand(view: View, endHeight: Int, duration: Int = 300, listener: Animation.AnimationListener? = null, height: Int = 1) {
        // The height is reduced before the view becomes visible, so it does not first show at its
        // previous size.
        view.layoutParams.height = height
        view.visibility = View.VISIBLE

        val expandAnimation = ExpandAnimation(view, height, endHeight)
        expandAnimation.setAnimationListener(listener)
        expandAnimation.duration = duration.toLong()

        view.startAnimation(expandAnimation)
    }

    fun rotateArrow(view: ImageView) {
        // The pivot is at the view's centre: 0.5 of its own width and height.
        val animation = RotateAnimation(
            0f,
            180f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.interpolator = LinearInterpolator()

        // The null means no extra listener is chained; the toggle keeps the arrow at its new angle
        // once the animation is removed.
        animation.setAnimationListener(RotateToggleListener(null, view))
        // This 300 ms matches the default duration of collapse and expand.
        animation.duration = 300

        view.startAnimation(animation)
    }

    /** [rotateArrow] under the name the section listeners use. */
    fun rotate(view: ImageView) = rotateArrow(view)
}
