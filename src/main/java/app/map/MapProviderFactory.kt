package app.map

import android.content.Context
import android.content.pm.PackageManager

/** The map libraries the app can show its maps with, and the one to use when the user chose none. */
object MapProviderFactory {
    enum class MapProvider { GOOGLE, OSM }

    /** Each provider whose library is in the app, with the class of its map view. */
    val providers: Map<MapProvider?, String> = mapOf(
        MapProvider.GOOGLE to "com.google.android.gms.maps.MapView",
        MapProvider.OSM to "org.osmdroid.views.MapView",
    ).filterValues { runCatching { Class.forName(it) }.isSuccess }

    /** Google's maps where Google Play services are installed, OpenStreetMap elsewhere. */
    fun getDefaultProvider(context: Context): MapProvider {
        val hasPlayServices = runCatching {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        }.isSuccess
        return if (hasPlayServices && MapProvider.GOOGLE in providers) MapProvider.GOOGLE else MapProvider.OSM
    }
}
