/*
 * Grows a view's layout height linearly from startHeight to endHeight and leaves it wrapping its
 * content when finished.
 */
package app.calendar

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(
    private val view: View,
    private val startHeight: Int,
    private val endHeight: Int
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // At the last frame the height becomes WRAP_CONTENT, so later content changes still resize
        // the view.
        val newHeight = if (interpolatedTime == 1f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ((endHeight - startHeight) * interpolatedTime + startHeight).toInt()
        }

        view.layoutParams.height = newHeight
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
