/*
 * Shows places as osmdroid markers inside a MapFragment and frames the map around the selected
 * ones. clear2 creates a fresh fragment. setMarkers then builds one marker per id. showProgrammes
 * replaces the map overlays with the markers for the given ids and zooms to fit them. Both of
 * those calls do nothing until the fragment's view has a width, and each marker's click listener
 * receives this controller and the marker's id.
 */
package map.osm

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.map.LatLng2
import app.map.MapController
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.map.provider.osm.MapFragment

internal class OsmMapController : MapController {
    private lateinit var mapFragment: MapFragment
    private lateinit var markers: Map<String, Marker>
    private lateinit var onDismiss: () -> Unit
    private var onMessage: (String) -> Unit = {}
    internal var onMarkerClick: (String) -> Unit = {}

    override fun setOnDismiss(function: () -> Unit) {
        onDismiss = function
    }

    override fun setOnMessage(block: ((String) -> Unit)?) {
        onMessage = block ?: {}
    }

    override fun setOnMarkerClick(block: (String) -> Unit) {
        onMarkerClick = block
    }

    override fun clear2() {
        // Markers built for an older fragment stay tied to its map view until setMarkers runs
        // again. setOnDismiss must be called first, because onViewReady calls onDismiss.
        mapFragment = MapFragment()
        mapFragment.onViewReady = { onDismiss() }
    }

    override val uiState: Fragment get() = mapFragment

    /** Until its map view has its size the map takes no markers (osmdroid can't fit them into nothing): onViewReady binds them then. */
    private val isSized get() = (mapFragment.view?.width ?: 0) > 0

    override fun showProgrammes(markerIds: List<String>) {
        // setMarkers must have run once while the view was sized, or reading markers throws. Ids
        // that have no marker are silently dropped.
        if (!isSized) return
        mapFragment.mapView.overlays.clear()
        val filteredMarkers = markerIds.mapNotNull { markers[it] }
        mapFragment.mapView.overlays.addAll(filteredMarkers)

        // No shown markers resets to a fixed view at zoom 9.5.
        if (filteredMarkers.isEmpty()) {
            mapFragment.mapView.controller.setZoom(9.5)
            mapFragment.mapView.controller.setCenter(GeoPoint(52.0, 20.0))
        } else {
            // For example, markers at (52.1, 20.9) and (50.0, 19.9) give a box with north 52.1,
            // east 20.9, south 50.0 and west 19.9.
            val maxLatitude = filteredMarkers.maxOf { it.position.latitude }
            val minLatitude = filteredMarkers.minOf { it.position.latitude }
            val minLongitude = filteredMarkers.minOf { it.position.longitude }
            val maxLongitude = filteredMarkers.maxOf { it.position.longitude }

            // fit all shown markers into the view, leaving a 75 px border on each side
            mapFragment.mapView.zoomToBoundingBox(
                BoundingBox(
                    maxLatitude,
                    maxLongitude,
                    minLatitude,
                    minLongitude
                ),
                false,
                75
            )
        }

        mapFragment.mapView.invalidate()

    }

    override fun setMarkers(markers: Map<String, LatLng2>) {
        // While the view is unsized, any earlier markers are kept unchanged.
        if (!isSized) return
        this.markers =
            markers
                .mapValues {
                    val latitude = it.value.latitude
                    val longitude = it.value.longitude
                    Marker(mapFragment.mapView).apply {
                        position = GeoPoint(latitude, longitude)
                        icon = mapFragment.resources.getDrawable(R.drawable.ic_place_green)
                        // Anchors the marker at the icon's right edge, halfway down.
                        setAnchor(1.0f, 0.5f)
                        setOnMarkerClickListener(
                            MyOnMarkerClickListener(
                                this@OsmMapController,
                                it.key
                            )
                        )
                    }
                }
    }

    /**
     * Nothing is saved and restoreState ignores its input, so markers must be set again after the
     * controller is recreated.
     */
    override fun saveState(): Bundle = Bundle()

    override fun restoreState(state: Bundle) {
    }
}
