/*
 * Load-state callbacks whose default bodies do nothing, so implementers override only those they
 * need.
 */
package app.image.target

import android.graphics.drawable.Drawable

internal interface TargetCallbacks {
	fun onLoadStarted(placeholder: Drawable?) {}
	fun onLoadCleared(placeholder: Drawable?) {}
	fun onLoadFailed(errorDrawable: Drawable?) {}
}
