/*
 * A drag callback that refuses every drag started on the app bar.
 */
package pl.edu.velvaro.mobilny

import com.google.android.material.appbar.AppBarLayout

/** Keeps the app bar from being dragged (collapsed) by a drag on the bar itself. */
class AppBarListener : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout) = false
}
