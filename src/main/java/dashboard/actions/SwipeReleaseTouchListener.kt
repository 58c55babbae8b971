/*
 * Forwards the end of a touch to SwipeHelper.release, together with the canvas, list, holder and
 * action state captured when the listener was made.
 */
package dashboard.actions

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeHelper

/** Waits for the tap that follows a shown dismiss button to be lifted, then hands it to [SwipeHelper.release]. */
class SwipeReleaseTouchListener(
    private val swipeHelper: SwipeHelper,
    private val canvas: Canvas,
    private val recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    private val actionState: Int,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            swipeHelper.release(canvas, recyclerView, viewHolder, actionState, event.x, event.y)
        }
        // Returns false on every event, so the touch still reaches the view's own handlers such as
        // clicks.
        return false
    }
}
