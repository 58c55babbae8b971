/*
 * Builds osmdroid tile URLs of the form base/zoom/x/y.png?api=token for 512-pixel tiles at zoom
 * levels 1 to 19.
 */
package map.osm

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy
import org.osmdroid.util.MapTileIndex

object LimaTileSource : OnlineTileSourceBase(
    "lima",
    1,
    19,
    512,
    ".png",
    arrayOf("https://cdn.lima-labs.com/"),
    "© Lima Labs | Map data © OpenStreetMap contributors",
    TileSourcePolicy(2, 15)
) {

    /**
     * Must be set before the first tile URL is built, because reading it while unset throws.
     */
    lateinit var apiToken: String

    override fun getTileURLString(tileIndex: Long): String {
        return "${baseUrl}${(tileIndex shr 58).toInt()}/${MapTileIndex.getX(tileIndex)}/${MapTileIndex.getY(tileIndex)}${imageFilenameEnding()}?api=$apiToken"
    }
}
