/*
 * A serializable ListModel for the map module that holds buildings and myFaculties links, with a
 * timestamp that defaults to construction time.
 */
package app.map2

import app.mapdata.BuildingInfo
import app.mapdata.BuildingLink
import app.ui.ListModel
import java.io.Serializable
import java.util.Date

data class MapModuleModel (
    val buildings: List<BuildingInfo> = emptyList(),
    val myFaculties: List<BuildingLink> = emptyList(),
    override var lastUpdateTimestampMs: Long = Date().time) : Serializable, ListModel {

    companion object
}
