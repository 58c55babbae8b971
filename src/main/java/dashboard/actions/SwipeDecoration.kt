/*
 * Draws the swipe-revealed button behind the row that SwipeHelper currently holds: a filled
 * rounded rectangle swipeWidth wide along the row's right edge, with the helper's icon centred in
 * it. It also writes back into the helper, replacing its icon with a scaled copy and setting
 * buttonRect to the drawn rectangle only while the right side is visible.
 */
package dashboard.actions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeHelper

class SwipeDecoration(
    private val swipeHelper: SwipeHelper
) : RecyclerView.ItemDecoration() {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        swipeHelper.apply {
            viewHolder?.let {
                val width = swipeWidth
                val itemView = it.itemView

                val background = Paint()

                val swipeRect = RectF(
                    itemView.right.toFloat() - width,
                    itemView.top.toFloat(),
                    itemView.right.toFloat(),
                    itemView.bottom.toFloat()
                )
                background.color = Color.parseColor("#FF89B900")
                c.drawRoundRect(swipeRect, 8f, 8f, background)
                background.isAntiAlias = true
                // The icon is rescaled to a third of the rectangle on every draw, so a 240 by 120
                // area gives an 80 by 40 icon.
                icon = Bitmap.createScaledBitmap(icon!!, swipeRect.width().toInt() / 3, swipeRect.height().toInt() / 3, true)
                c.drawBitmap(icon!!, swipeRect.centerX() - icon!!.width / 2, swipeRect.centerY() - icon!!.height / 2, background)
                buttonRect = null
                // the button area is only kept while the right side is shown
                if (this.state == SwipeHelper.SwipeState.RIGHT_VISIBLE) {
                    buttonRect = swipeRect
                }
            }
        }
    }
}
