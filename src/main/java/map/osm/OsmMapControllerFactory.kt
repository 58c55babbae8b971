/*
 * Creates a new, separate OsmMapController on each call.
 */
package map.osm

internal object OsmMapControllerFactory : () -> OsmMapController {
    override fun invoke(): OsmMapController {
        return OsmMapController()
    }
}
