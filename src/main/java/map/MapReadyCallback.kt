/*
 * Stores the map on the controller and marks it ready before wiring marker taps. onReady runs
 * last, so it can already use googleMap.
 */
package map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import listeners.MarkerClickHandler

/** Hands the ready map to [controller]: marker taps go to its click handler, then its ready handler runs. */
class MapReadyCallback(private val controller: MapController) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        controller.googleMap = map
        controller.ready = true
        map.setOnMarkerClickListener(MarkerClickHandler(controller))
        controller.onReady()
    }
}
