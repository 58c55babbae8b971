/*
 * Walks a view and all its descendants and clears every stored callback in reverse list order,
 * creating an empty holder tag where none exists.
 */
package app.ui.util

import android.view.View
import app.viewtree.ViewAndDescendantsGenerator
import pl.edu.velvaro.mobilny.R

fun View.clearCallbacks() {
	for (view in sequence(ViewAndDescendantsGenerator(this, null))) {
		val tag =
			view.getTag(R.id.callback_tag) as CallbackHolder?
				?: CallbackHolder().also { view.setTag(R.id.callback_tag, it) }
		for (i in tag.callbacks.indices.reversed())
			tag.callbacks[i].clear()
	}
}
