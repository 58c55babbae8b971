/*
 * A plain text row for an empty list, centred and padded equally on every side.
 */
package widgets

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** The row a list shows when it has nothing: one centred text. */
class EmptyItemView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        // Sixteen density-independent pixels in device pixels, truncated; at density 2.0 this is
        // 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun bind(text: String) {
        this.text = text
    }
}
