/*
 * On every click, calls the row view's onVisibilityChangedListener, whichever view was clicked.
 */
package app.tests.ui

import android.view.View

/** The show/hide-for-students button: tells the row's listener; [visible] is the node's state when bound. */
class VisibilityFlipListener(private val visible: Boolean, private val view: StudentPointsItemView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.onVisibilityChangedListener()
    }
}
