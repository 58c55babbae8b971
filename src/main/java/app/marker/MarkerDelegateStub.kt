package app.marker

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import map.MapController

/**
 * A tapped marker's registered id is passed to the controller's click handler.
 */
abstract class MarkerDelegateStub : GoogleMap.OnMarkerClickListener {
    abstract val controller: MapController

    final override fun onMarkerClick(marker: Marker): Boolean {
        // Find the id under which the clicked marker was registered
        val markerId = controller.markers.filterValues { it == marker }.keys.firstOrNull()
        // A marker not registered with the controller is ignored, and the map still does its
        // own handling of the tap.
        if (markerId != null) {
            controller.onMarkerClick(markerId)
        }
        return false
    }
}
