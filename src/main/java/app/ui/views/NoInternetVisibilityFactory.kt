/*
 * Acts as a function that, on each call, finds the owner's no-internet background view and returns
 * a writable reference to its visibility flag.
 */
package app.ui.views

import android.view.View
import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.views.NoInternetView

class NoInternetVisibilityFactory(
        private val owner: NoInternetView
): () -> KMutableProperty0<Boolean> {

    override fun invoke(): KMutableProperty0<Boolean> {
        val backgroundView: View = owner.findViewById(R.id.no_internet_background)
        return backgroundView::isVisible
    }
}
