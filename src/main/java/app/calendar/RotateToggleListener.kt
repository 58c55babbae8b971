/*
 * Forwards each animation callback to an optional listener. At the end, it flips the arrow's
 * stored rotation between 0 and 180.
 */
package app.calendar

import android.view.animation.Animation
import android.widget.ImageView

class RotateToggleListener(
    private val listener: Animation.AnimationListener?,
    private val arrow: ImageView
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
        listener?.onAnimationRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animation) {
        // The rotate animation leaves no lasting rotation, so the final angle is written here
        // before the wrapped listener runs.
        arrow.rotation = if (arrow.rotation == 0f) 180f else 0f
        listener?.onAnimationEnd(animation)
    }

    override fun onAnimationStart(animation: Animation) {
        listener?.onAnimationStart(animation)
    }
}
