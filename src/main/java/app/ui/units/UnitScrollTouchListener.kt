/*
 * Lets the view it is attached to keep a gesture away from the fragment's scrollView until the
 * finger lifts.
 */
package app.ui.units

import android.view.MotionEvent
import android.view.View

import pl.edu.velvaro.mobilny.units.UnitFragment

class UnitScrollTouchListener(private val unitFragment : UnitFragment) : View.OnTouchListener {

    // Keeps the parents from taking over the gesture while it is pressed or moving
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {

        // Returning false for down and move lets the view's own onTouchEvent still handle them; up
        // and every other action are reported as consumed.
        return when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    unitFragment.binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    false
                }
                // Only ACTION_UP allows interception again; a cancelled gesture goes to the else
                // branch and leaves it disallowed.
                MotionEvent.ACTION_UP -> {
                    unitFragment.binding.scrollView.requestDisallowInterceptTouchEvent(false)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    unitFragment.binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    false
                }
            else -> true
        }
    }
}
