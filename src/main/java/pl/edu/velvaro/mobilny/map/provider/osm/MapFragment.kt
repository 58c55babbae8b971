/*
 * onCreateView sets up osmdroid and the tile source and makes mapView. onViewCreated defers
 * onViewReady until the view is laid out, and resume and pause are passed on to the map view.
 */
package pl.edu.velvaro.mobilny.map.provider.osm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import map.osm.LimaTileSource
import org.osmdroid.config.Configuration
import org.osmdroid.views.MapView
import pl.edu.velvaro.mobilny.R

/** An osmdroid map on Lima Labs tiles; [onViewReady] runs each time its map view is made and has its size. */
class MapFragment : Fragment() {
    lateinit var mapView: MapView
    /**
     * Assign before the view is laid out; by default it does nothing.
     */
    var onViewReady: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // osmdroid sends this user agent with its tile requests.
        Configuration.getInstance().userAgentValue = context.packageName
        LimaTileSource.apiToken = getString(R.string.lima_tiles_api_token)
        mapView = MapView(context).apply {
            setTileSource(LimaTileSource)
            setMultiTouchControls(true)
        }
        return mapView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // doOnLayout runs at once if the view already has its size, otherwise after its next
        // layout.
        view.doOnLayout { onViewReady() }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }
}
