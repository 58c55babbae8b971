package map

import F.e_2
import G2.b_2
import G2.k_2
import G2.l_2
import G2.m_2
import I2.d_2
import I2.f_2
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import app.map.LatLng2
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import j0.q_2

class MapController : app.map.MapController {

    lateinit var mapFragment: SupportMapFragment
    @JvmField
    var googleMap: b_2? = null
    @JvmField
    var ready = false
    @JvmField
    var onReady: () -> Unit = {}
    @JvmField
    var onError: (String) -> Unit = {}
    @JvmField
    var markers: Map<String, d_2> = emptyMap()

    @JvmField
    val defaultCamera = lazy { e_2.c(LatLng(52.0, 20.0), 6f) }

    override val uiState: q_2
        get() = mapFragment

    override fun setOnReady(block: () -> Unit) {
        onReady = block
    }

    override fun setOnError(block: (String) -> Unit) {
        onError = block
    }

    override fun clear2() {
        // Each call replaces the fragment, so uiState from then on refers to the new one.
        mapFragment = SupportMapFragment.S0(GoogleMapOptions().apply { d = true })
        val callback = MapReadyCallback(this)
        check(Looper.getMainLooper() === Looper.myLooper()) { "getMapAsync must be called on the main thread." }
        // Hand the callback to the map delegate if it exists, otherwise queue it until it is created
        val lifecycle: m_2 = mapFragment.Z
        val delegate = lifecycle.a
        if (delegate != null) {
            try {
                (delegate as l_2).b.p(k_2(callback))
            } catch (e: RemoteException) {
                throw f_2(e)
            }
        } else {
            lifecycle.h.add(callback)
        }
    }

    override fun showProgrammes(markerIds: List<String>) {
        if (!ready) return
        var minLat = Double.POSITIVE_INFINITY
        var maxLat = Double.NEGATIVE_INFINITY
        // Longitude starts as NaN so the first point sets both ends; latitude can start from the
        // infinities instead.
        var minLng = Double.NaN
        var maxLng = Double.NaN
        var includesMarker = false
        for ((id, marker) in markers) {
            if (markerIds.contains(id)) {
                includesMarker = true
                val delegate = marker.a
                try {
                    delegate.n()
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
                val latLng = try {
                    delegate.i()
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
                q2.l_2.f(latLng, "point must not be null")
                minLat = minOf(minLat, latLng.c)
                maxLat = maxOf(maxLat, latLng.c)
                val lng = latLng.d
                if (minLng.isNaN()) {
                    minLng = lng
                    maxLng = minLng
                } else {
                    // When minLng > maxLng, the range crosses the 180° meridian.
                    when {
                        minLng <= maxLng -> {
                            when {
                                minLng <= lng && lng <= maxLng -> {}
                                else -> {
                                    // Grow toward the nearer side. For example, with range
                                    // 170..170 and lng -170, distance1 = 340 and distance2 = 20,
                                    // so maxLng becomes -170 and the range now crosses the 180°
                                    // meridian.
                                    val distance1 = (minLng - lng + 360.0) % 360.0
                                    val distance2 = (lng - maxLng + 360.0) % 360.0
                                    if (distance1 < distance2) minLng = lng else maxLng = lng
                                }
                            }
                        }
                        // In a crossing range, a point east of minLng or west of maxLng is already
                        // inside.
                        minLng <= lng || lng <= maxLng -> {}
                        else -> {
                            val distance1 = (minLng - lng + 360.0) % 360.0
                            val distance2 = (lng - maxLng + 360.0) % 360.0
                            if (distance1 < distance2) minLng = lng else maxLng = lng
                        }
                    }
                }
            }
        }
        // Ids with no marker are ignored. If none match, the default camera is used.
        val bounds = when {
            includesMarker -> {
                q2.l_2.g("no included points", !minLng.isNaN())
                val latLngBounds = LatLngBounds(LatLng(minLat, minLng), LatLng(maxLat, maxLng))
                try {
                    val factory = e_2.a
                    q2.l_2.f(factory, "CameraUpdateFactory is not initialized")
                    G2.a_2(factory.K(latLngBounds))
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
            }
            else -> defaultCamera.value
        }
        googleMap?.a(bounds)
        // Applied after the bounds update, only when exactly one id was requested, even if that id
        // matched no marker.
        if (markerIds.size == 1) {
            googleMap?.a(
                try {
                    val factory = e_2.a
                    q2.l_2.f(factory, "CameraUpdateFactory is not initialized")
                    G2.a_2(factory.J())
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
            )
        }
    }

    override fun saveState(): Bundle {
        // Each entry reads the camera position separately. All three are null when no map is
        // attached.
        return L.d_2.a(
            "MAP_X" to googleMap?.let { map ->
                try {
                    map.a.w()
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
            }?.c?.c,
            "MAP_Y" to googleMap?.let { map ->
                try {
                    map.a.w()
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
            }?.c?.d,
            "MAP_ZOOM" to googleMap?.let { map ->
                try {
                    map.a.w()
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
            }?.d,
        )
    }

    override fun restoreState(state: Bundle) {
        val x = state.getDouble("MAP_X")
        val y = state.getDouble("MAP_Y")
        val zoom = state.getFloat("MAP_ZOOM")
        // Missing or null keys read as 0, so zero means nothing was saved. A camera exactly at
        // latitude or longitude 0 is therefore not restored.
        if (x != 0.0 && y != 0.0 && zoom != 0f) {
            val cameraUpdate = e_2.c(
                LatLng(
                    x,
                    y
                ), zoom
            )
            googleMap?.a(cameraUpdate)
        }
    }

    override fun setMarkers(markers: Map<String, LatLng2>) {
        // Markers passed before the map is ready are discarded, not kept for later.
        if (!ready) return
        // Old markers are removed from the map before the new set is added.
        this.markers.values.forEach {
            try {
                it.a.E()
            } catch (e: RemoteException) {
                throw f_2(e)
            }
        }
        // An entry is dropped when no map is attached or marker creation returns null.
        this.markers = markers.mapNotNull { (id, latLng) ->
            val marker: d_2? = googleMap?.let { map ->
                val options = I2.e_2()
                options.c = LatLng(latLng.latitude, latLng.longitude)
                try {
                    val delegate = map.a.z(options)
                    if (delegate != null) {
                        if (options.s_3 == 1) I2.a_2(delegate) else d_2(delegate)
                    } else {
                        null
                    }
                } catch (e: RemoteException) {
                    throw f_2(e)
                }
            }
            marker?.let { id to it }
        }.toMap()
    }
}
