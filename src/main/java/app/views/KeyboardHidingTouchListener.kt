/*
 * Hides the keyboard on every touch, then returns false so the touched view still handles the
 * event normally.
 */
package app.views

import android.view.MotionEvent
import android.view.View
import app.calendar.FragmentNavigation

class KeyboardHidingTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        FragmentNavigation.hideKeyboard(view!!)
        return false
    }
}
