/*
 * osmdroid marker listener that passes its own marker id to the controller.
 */
package map.osm

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** Hands the id of the tapped marker to its controller's marker-click callback. */
internal class MyOnMarkerClickListener(
    private val controller: OsmMapController,
    private val markerId: String,
) : Marker.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker, mapView: MapView): Boolean {
        controller.onMarkerClick(markerId)
        // Returning true marks the tap as handled, so osmdroid does not run its own handling for
        // it.
        return true
    }
}
