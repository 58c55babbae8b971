package app.views

import androidx.core.view.isVisible
import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView
import kotlin.reflect.KMutableProperty0

class ChangeDateVisibilityFactory(private val view: SelectAcquisitionDateView)
    : Function0<KMutableProperty0<Boolean>> {
    /**
     * Each call gives the date button's visibility as a property.
     */
    override fun invoke(): KMutableProperty0<Boolean> {
        return view.binding.imageView::isVisible
    }
}
