/*
 * Fetches a single building for the cached view model base, keyed by the building_id argument.
 * loadRemoteModel requests a fixed set of fields, adds whatever FeaturesChecker returns for two
 * feature fields, and converts the result into BuildingInfo, passing an empty list as the second
 * argument.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import buildings.BuildingInfo
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.buildings.models.BuildingsModuleModel
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuilding

class BuildingViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<String, BuildingInfo, BuildingsModuleModel>(arguments, BuildingsModuleModel::class) {
    /**
     * The !! throws when the arguments lack building_id, so the view model cannot be built without
     * one.
     */
    override val cacheKey = arguments.getString("building_id")!!
    override fun getViewModelName() = BuildingsModuleModel.className
    override suspend fun loadRemoteModel(): BuildingInfo {
        // Brackets select subfields and | separates them, so rooms come back with only their id
        // and number.
        val fields = listOf(
            "id",
            "name",
            "related_faculties[name|id|is_public|logo_urls[50x50]]",
            "postal_address",
            "phone_numbers",
            "marker_style",
            "location",
            "rooms[id|number]"
        ).plus(FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId))
            .plus(FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers))
        val building: Building = getBuilding(buildingId = cacheKey, fields = fields)
        return BuildingInfo.fromBuilding(building, listOf())
    }
}
