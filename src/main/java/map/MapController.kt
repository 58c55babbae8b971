/*
 * Drives a Google map inside a SupportMapFragment for the app's map controller interface. clear2
 * has to run first, since it creates the fragment that uiState returns and queues a ready callback
 * that is given this controller. setMarkers and showProgrammes do nothing until ready is set.
 * Marker ids key the placed markers, and showProgrammes fits the camera around the requested ones.
 */
package map

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.map.LatLng2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MapController : app.map.MapController {

    lateinit var mapFragment: SupportMapFragment
    @JvmField
    var googleMap: GoogleMap? = null
    @JvmField
    var ready = false
    @JvmField
    var onReady: () -> Unit = {}
    @JvmField
    var onError: (String) -> Unit = {}
    @JvmField
    var onMarkerClick: (String) -> Unit = {}
    @JvmField
    var markers: Map<String, Marker> = emptyMap()

    @JvmField
    val defaultCamera = lazy { CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 20.0), 6f) }

    override val uiState: Fragment
        get() = mapFragment

    override fun setOnDismiss(function: () -> Unit) {
        onReady = function
    }

    override fun setOnMessage(block: ((String) -> Unit)?) {
        // Null sets the handler to a no-op rather than keeping the previous one.
        onError = block ?: {}
    }

    override fun setOnMarkerClick(block: (String) -> Unit) {
        onMarkerClick = block
    }

    /** Tells the marker click's listener of a tap on the marker registered under [markerId]. */
    fun onMarkerClick(markerId: String) = onMarkerClick.invoke(markerId)

    override fun clear2() {
        mapFragment = SupportMapFragment.newInstance(GoogleMapOptions().zoomControlsEnabled(true))
        // getMapAsync hands the callback to the map delegate if it exists, otherwise queues it until it is created
        mapFragment.getMapAsync(MapReadyCallback(this))
    }

    override fun showProgrammes(markerIds: List<String>) {
        if (!ready) return
        // The bounds grow toward the nearer side of each point, crossing the 180° meridian where
        // that is shorter.
        val bounds = LatLngBounds.builder()
        var includesMarker = false
        for ((id, marker) in markers) {
            if (markerIds.contains(id)) {
                includesMarker = true
                bounds.include(marker.position)
            }
        }
        val cameraUpdate = when {
            includesMarker -> CameraUpdateFactory.newLatLngBounds(bounds.build(), 0)
            else -> defaultCamera.value
        }
        googleMap?.moveCamera(cameraUpdate)
        // With one id the bounds cover a single point, so the camera steps one zoom level out
        // after fitting.
        if (markerIds.size == 1) {
            googleMap?.moveCamera(CameraUpdateFactory.zoomOut())
        }
    }

    override fun saveState(): Bundle {
        return bundleOf(
            "MAP_X" to googleMap?.cameraPosition?.target?.latitude,
            "MAP_Y" to googleMap?.cameraPosition?.target?.longitude,
            "MAP_ZOOM" to googleMap?.cameraPosition?.zoom,
        )
    }

    override fun restoreState(state: Bundle) {
        val x = state.getDouble("MAP_X")
        val y = state.getDouble("MAP_Y")
        val zoom = state.getFloat("MAP_ZOOM")
        // Keys missing from the Bundle read as 0, so any zero value leaves the camera where it is,
        // and a stored latitude of exactly 0.0 is skipped too.
        if (x != 0.0 && y != 0.0 && zoom != 0f) {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    x,
                    y
                ), zoom
            )
            googleMap?.moveCamera(cameraUpdate)
        }
    }

    override fun setMarkers(markers: Map<String, LatLng2>) {
        if (!ready) return
        // Old markers are removed from the map before the new set is added, so none linger.
        this.markers.values.forEach { it.remove() }
        this.markers = markers.mapNotNull { (id, latLng) ->
            val marker: Marker? = googleMap?.addMarker(MarkerOptions().position(LatLng(latLng.latitude, latLng.longitude)))
            // A null from addMarker, as when googleMap is null, drops that id.
            marker?.let { id to it }
        }.toMap()
    }
}
