/*
 * Wraps a view as a mutable property reference named isVisible: a read is true only for VISIBLE,
 * so INVISIBLE reads as false, and writing false sets GONE.
 */
package pl.edu.velvaro.mobilny.base.components

import android.view.View
import android.widget.ImageButton
import kotlin.jvm.internal.MutablePropertyReference0Impl

class VisibilityPropertyReference(
    button: ImageButton,
) : MutablePropertyReference0Impl(
    button,
    Class.forName("androidx.core.view.ViewKt"),
    "isVisible",
    "isVisible(Landroid/view/View;)Z",
    1
) {
    override fun get(): Any? {
        return (receiver as View).visibility == View.VISIBLE
    }

    override fun set(value: Any?) {
        (receiver as View).visibility = if (value as Boolean) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
