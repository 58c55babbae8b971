/*
 * A callable that binds the map view model's current data to the fragment and does nothing while
 * that data is null.
 */
package app.map

import pl.edu.velvaro.mobilny.map.MapViewModel
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class LoadMapLambda(private val mapFragment: UniversityMapFragment) : () -> Unit {
    override fun invoke() {
        with(mapFragment) {
            (viewModel as MapViewModel).mapData.value?.let { bindModel(it) }
        }
    }
}
