/*
 * Kotlin wrappers over ViewBinder.findChildView; find casts without a check, so a wrong type fails
 * only where the result is used.
 */
package views

import android.view.View
import viewutil.ViewBinder

/** Typed view lookups for the views that bind their own layouts. */
object ViewLookup {
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> find(root: View, id: Int): T? = ViewBinder.findChildView(root, id) as T?

    fun findChildView(root: View, id: Int): View? = ViewBinder.findChildView(root, id)
}
