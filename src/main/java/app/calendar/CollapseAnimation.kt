/*
 * Shrinks a view's layout height linearly from startHeight toward endHeight over the animation's
 * run, then hides the view.
 */
package app.calendar

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(
    private val view: View,
    private val startHeight: Int,
    private val endHeight: Int
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Near the end the view is set to GONE rather than sized to endHeight, so it leaves the
        // layout.
        if (interpolatedTime >= 0.98f) {
            view.visibility = View.GONE
        } else {
            // E.g. start 200, end 0, time 0.5 gives 200 - 100 = 100.
            val newHeight = startHeight -
                    ((startHeight - endHeight) * interpolatedTime).toInt()

            view.layoutParams.height = newHeight
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean = true
}
