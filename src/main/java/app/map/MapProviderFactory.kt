package app.map

import android.content.Context
import androidx.preference.PreferenceManager
import map.osm.OsmMapControllerFactory

/** Makes the map controller of the provider chosen in the settings ("preferred_map_provider"). */
object MapProviderFactory {
    enum class MapProvider { GOOGLE, OSM }

    /** The providers this build has, each with its controller maker. */
    val providers: Map<MapProvider?, () -> MapController> = mapOf(
        MapProvider.OSM to OsmMapControllerFactory,
    )

    fun getDefaultProvider(context: Context): MapProvider = MapProvider.OSM

    fun create(context: Context): MapController {
        val chosen = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("preferred_map_provider", null)
            ?.let { name -> MapProvider.entries.firstOrNull { it.name == name } }
        return (providers[chosen] ?: providers.getValue(getDefaultProvider(context)))()
    }
}
