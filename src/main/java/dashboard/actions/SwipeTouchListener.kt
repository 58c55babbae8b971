/*
 * Watches touches on the RecyclerView during a row swipe and, when the touch is released or
 * cancelled, decides whether the row stays open. It updates the shared SwipeHelper fields
 * swipeFinished and state, and when state is not GONE it swaps itself for a
 * SwipeResetTouchListener and turns off clicks on the attached rows.
 */
package dashboard.actions

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeHelper

class SwipeTouchListener(
    private val swipeHelper: SwipeHelper,
    private val dX: Float,
    private val canvas: Canvas,
    private val recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    private val dY: Float,
    private val actionState: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        swipeHelper.apply {
            // the swipe ends when the touch is released or cancelled
            swipeFinished = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
            if (swipeFinished){
                // check if view is swiped enough to show buttons
                if (dX < -swipeWidth) {
                    state = SwipeHelper.SwipeState.RIGHT_VISIBLE
                }
                if (state != SwipeHelper.SwipeState.GONE) {
                    // hand the next touch over to the follow-up listener
                    val resetListener = SwipeResetTouchListener(swipeHelper, canvas, recyclerView, this@SwipeTouchListener.viewHolder, dX, actionState)
                    recyclerView.setOnTouchListener(
                        resetListener
                    )
                    val childCount: Int = recyclerView.childCount
                    // Only rows attached as children at this moment are changed; rows bound later
                    // keep their own clickable setting.
                    for (i in 0 until childCount) {
                        recyclerView.getChildAt(i).isClickable = false
                    }
                }
            }

        }
        return false
    }
}
