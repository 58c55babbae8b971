/*
 * ItemTouchHelper callback that permits only leftward swipes and never lets one complete.
 * convertToAbsoluteDirection returns 0 once swipeFinished is set, so a lifted row is not swiped
 * away. onChildDraw pins the row at least swipeWidth left while state is not GONE; otherwise it
 * installs a SwipeTouchListener on every frame with the current offset. release resets all the
 * shared fields — state, swipeFinished, viewHolder, buttonRect — and the touch listener. Only
 * after that does it report a tap on the button.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dashboard.actions.SwipeTouchListener
import pl.edu.velvaro.mobilny.R
import kotlin.math.min

/**
 * Swiping a latest-grade row to the left uncovers a dismiss button (drawn by SwipeDecoration) and
 * keeps it shown once the row was swiped past [swipeWidth]; the next tap slides the row back, and a
 * tap on the button hands the row's position to [onButtonClick].
 */
class SwipeHelper(
    context: Context,
    private val onButtonClick: (Int) -> Unit,
) : ItemTouchHelper.Callback() {
    enum class SwipeState { GONE, RIGHT_VISIBLE }

    /** The row being swiped or showing its button. */
    var viewHolder: RecyclerView.ViewHolder? = null
    /**
     * 80 dp in pixels; at density 2 the button is 160 px wide.
     */
    val swipeWidth: Float = context.resources.displayMetrics.density * 80
    /**
     * Rasterised at 48 by 48 pixels; null when the drawable can't be loaded.
     */
    var icon: Bitmap? = ContextCompat.getDrawable(context, R.drawable.ic_dismiss)?.toBitmap(48, 48)
    /** Where the button is while it is shown. */
    var buttonRect: RectF? = null
    var state = SwipeState.GONE
    /** Set by the touch listener when the finger is lifted. */
    var swipeFinished = false

    /**
     * Only left swipes are allowed; drag flags are 0, so rows can't be dragged.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(0, ItemTouchHelper.LEFT)

    /**
     * Rows are never reordered.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    /**
     * Left empty, because swipes are never allowed to complete.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /** A lifted swipe never completes (the row is not swiped away); it stays at the button or goes back. */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeFinished) {
            // Stays set while the button is shown, so later lifts also return 0 until release
            // clears it.
            swipeFinished = state != SwipeState.GONE
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean,
    ) {
        var x = dX
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (state != SwipeState.GONE) {
                // While the button is shown, the row never sits right of the button: with
                // swipeWidth 160, dX -40 draws at -160 and dX -300 at -300.
                x = min(dX, -swipeWidth)
            } else {
                recyclerView.setOnTouchListener(SwipeTouchListener(this, dX, c, recyclerView, viewHolder, dY, actionState))
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, x, dY, actionState, isCurrentlyActive)
        // Remembered so the decoration and the tap handling know which row is open.
        this.viewHolder = viewHolder
    }

    /** The tap after the button showed: the row slides back; on the button, the row is dismissed. */
    fun release(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, actionState: Int, x: Float, y: Float) {
        // Checked before buttonRect is cleared below.
        val onButton = buttonRect?.contains(x, y) == true
        state = SwipeState.GONE
        // Draws the row back at offset zero.
        super.onChildDraw(c, recyclerView, viewHolder, 0f, 0f, actionState, false)
        // Replaces the swipe listener with one that consumes no events.
        recyclerView.setOnTouchListener { _, _ -> false }
        // Every visible row is set clickable again.
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).isClickable = true
        }
        swipeFinished = false
        this.viewHolder = null
        buttonRect = null
        // Called last, after the helper is reset; bindingAdapterPosition is
        // RecyclerView.NO_POSITION (-1) when the row is no longer bound.
        if (onButton) onButtonClick(viewHolder.bindingAdapterPosition)
    }
}
