/*
 * Frame layout that turns the bottom system window inset into its own bottom padding and sets the
 * other three sides to zero.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0, 0) {
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        setPadding(0, 0, 0, insets.systemWindowInsetBottom)
        // Consuming the system window insets stops child views from applying the same inset again.
        return insets.consumeSystemWindowInsets()
    }
}
