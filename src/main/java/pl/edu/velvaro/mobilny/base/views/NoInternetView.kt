/*
 * A frame layout that inflates the no-internet layout into itself, with isSwipeMessageVisible
 * delegated to a delegate built from a factory given this view.
 */
package pl.edu.velvaro.mobilny.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.views.NoInternetVisibilityFactory
import pl.edu.velvaro.mobilny.R
import utils.createDelegate

class NoInternetView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    var isSwipeMessageVisible: Boolean by createDelegate(NoInternetVisibilityFactory(this))

    init {
        inflate(context, R.layout.view_no_internet, this)
    }
}
