/*
 * A one-shot global layout listener. It waits for a layout pass where the coordinator layout has
 * nonzero width and height, then unregisters itself and sets isDataLoaded. It then binds the view
 * model's current map data, if any. Zero-size passes are ignored, and the listener stays
 * registered for them.
 */
package app.map

import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import pl.edu.velvaro.mobilny.map.MapViewModel
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class MapLayoutListener(private val view: CoordinatorLayout, private val mapFragment: UniversityMapFragment) :  ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            mapFragment.isDataLoaded = true
            with(mapFragment) {
                (viewModel as MapViewModel).mapData.value?.let { bindModel(it) }
            }
        }
    }
}
