package app.views

import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView
import kotlin.reflect.KMutableProperty0

class ChangeDateVisibilityFactory(private val view: SelectAcquisitionDateView)
    : Function0<KMutableProperty0<Boolean>> {
    /**
     * Each call wraps binding.changeDate in a new property tied to its visibility.
     */
    override fun invoke(): KMutableProperty0<Boolean> {
        return ImageVisibilityProperty(view.binding.changeDate)
    }
}
