/*
 * An image load target exposing its ImageView along with the load callbacks.
 */
package app.image.target

import android.view.View
import android.widget.ImageView

internal interface Target<T : View> : TargetCallbacks {
	val view: ImageView
}
