/*
 * Loads one unit and its buildings for the unit screen, cached under the unit id by
 * GenericCollectionCachedViewModel. Buildings come from a second call, made only when the unit
 * lists building ids.
 */
package pl.edu.velvaro.mobilny.units

import android.os.Bundle
import app.calendar.getLocalizedText
import app.ui.units.BuildingModel
import model.LocalizedText
import model.LocationModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getFaculty

/** The unit UNIT_ID with its buildings, cached per unit. */
class UnitViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<String, UnitModel, UnitModuleModel>(arguments, UnitModuleModel::class) {
    /**
     * An absent UNIT_ID gives an empty key, and that empty key is still passed to getFaculty.
     */
    override val cacheKey = arguments.getString("UNIT_ID").orEmpty()

    val unitDetails get() = modelData

    override suspend fun loadRemoteModel(): UnitModel {
        val unit = getFaculty(cacheKey, listOf("postal_address", "phone_numbers2", "logo_urls", "building_ids"))
        // A unit with no building ids makes no second request and gets an empty map.
        val buildings = unit.buildingIds.orEmpty().takeIf { it.isNotEmpty() }
            ?.let { getBuildingsLocations(it, additionalFields = listOf("name", "campus_name", "postal_address")) }
            .orEmpty()
        // Buildings keep the unit's order of ids, and ids the locations call did not return are
        // dropped. A location is made only when both coordinates are present. An empty phone
        // comment becomes null.
        return UnitModel(
            name = unit.name.toText(),
            address = unit.postalAddress,
            logoUrl = unit.logoUrls?.get("100x100"),
            phoneNumbers = unit.phoneNumbers.orEmpty().map { it.number to getLocalizedText(it.comment).ifEmpty { null } },
            buildings = unit.buildingIds.orEmpty().mapNotNull { buildings[it] }.map { building ->
                BuildingModel(
                    id = building.id,
                    name = building.name.toText(),
                    campusName = building.campusName.toText(),
                    postalAddress = building.postalAddress,
                    location = building.location?.let { l ->
                        l.latitude?.let { lat -> l.longitude?.let { LocationModel(it.toFloat(), lat.toFloat()) } }
                    },
                )
            },
        )
    }

    private fun LangDict?.toText() = this?.let { LocalizedText(it.pl, it.en) }
}
