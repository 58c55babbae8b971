/*
 * Builds the map's model from the API's buildings index, turning each building into a
 * BuildingInfo; mapData and buildingInfo are two names for that one model.
 */
package pl.edu.velvaro.mobilny.map

import android.os.Bundle
import app.map2.MapModuleModel
import app.mapdata.BuildingInfo
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuildingsIndex

/** The university's buildings for the map, each with what its sheet shows. */
class MapViewModel(arguments: Bundle) : UsosViewModel<MapModuleModel>(arguments) {
    /** The model, as the map's binding code reads it. */
    val mapData get() = modelData

    /** The model, as the building sheet reads it. */
    val buildingInfo get() = modelData

    override fun isCachingEnabled() = true

    /**
     * The additional fields bring campus, address, phones and related faculties in the same call.
     */
    override suspend fun loadRemoteModel() = MapModuleModel(
        buildings = getBuildingsIndex(
            additionalFields = listOf("campus_name", "postal_address", "all_phone_numbers", "related_faculties")
        ).map(BuildingInfo::fromBuilding)
    )
}
