/*
 * Chooses which map controller to make. The stored "preferred_map_provider" name picks an entry of
 * [providers]. When that name is unset, unknown or missing from the map, a default is chosen by
 * whether the Google Play services package is installed.
 */
package app.map

import android.content.Context
import androidx.preference.PreferenceManager
import map.MapControllerFactory
import map.osm.OsmMapControllerFactory

/** Makes the map controller of the provider chosen in the settings ("preferred_map_provider"). */
object MapProviderFactory {
    enum class MapProvider { GOOGLE, OSM }

    /** The providers this build has, each with its controller maker. */
    val providers: Map<MapProvider?, () -> MapController> = mapOf(
        MapProvider.GOOGLE to MapControllerFactory.instance,
        MapProvider.OSM to OsmMapControllerFactory,
    )

    /** Google's maps where Google Play services are installed and the build has them, OpenStreetMap elsewhere. */
    fun getDefaultProvider(context: Context): MapProvider {
        // getPackageInfo throws when the package is not installed, so success here means it is
        // present.
        val hasPlayServices = runCatching {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        }.isSuccess
        return if (hasPlayServices && MapProvider.GOOGLE in providers) MapProvider.GOOGLE else MapProvider.OSM
    }

    fun create(context: Context): MapController {
        val chosen = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("preferred_map_provider", null)
            ?.let { name -> MapProvider.entries.firstOrNull { it.name == name } }
        // A stored "OSM" picks the OSM maker, while a stored unknown name gives null and falls
        // back to the default. getValue cannot fail because the default is GOOGLE only when it is
        // a key, and otherwise OSM, which is always a key.
        return (providers[chosen] ?: providers.getValue(getDefaultProvider(context)))()
    }
}
