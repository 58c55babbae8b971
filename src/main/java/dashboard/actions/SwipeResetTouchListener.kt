/*
 * Waits for the next press on the RecyclerView after a swipe has left buttons showing. It keeps
 * the swipe's helper, canvas, view holder, offset and action state only to pass them on to a
 * SwipeReleaseTouchListener once that press arrives.
 */
package dashboard.actions

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeHelper

class SwipeResetTouchListener(
    private val swipeHelper: SwipeHelper,
    private val canvas: Canvas,
    private val recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    private val dX: Float,
    private val actionState: Int,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // On the next press this listener is replaced by SwipeReleaseTouchListener, which is built from the
        // same swipe arguments.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val paymentItemTouchListener =
                SwipeReleaseTouchListener(swipeHelper, canvas, recyclerView, viewHolder, dX, actionState)
            recyclerView.setOnTouchListener(
                paymentItemTouchListener
            )
        }
        // Returning false leaves the event unconsumed, so the RecyclerView's own touch handling
        // still gets it.
        return false
    }
}
