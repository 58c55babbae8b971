/*
 * Turns a Building entity into the flat model that the building screen lists, with names as
 * LocalizedText pairs. fromBuilding reuses the building id as both id and code and leaves altCode
 * empty. It appends extraLinks after one link per related faculty.
 */
package buildings

import app.ui.ListModel
import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber

/** A building as its screen shows it: names and codes, address, unit links, phones and rooms. */
class BuildingInfo(
    val id: String,
    val name: LocalizedText?,
    val code: String,
    val altCode: String,
    val address: String,
    val links: List<BuildingLink>?,
    val phoneNumbers: List<PhoneNumber>?,
    val rooms: List<Room>?,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel {
    /**
     * Phones come from allPhoneNumbers when it is set; only when it is null is each plain phone
     * number wrapped in a PhoneNumber. Each faculty link takes its first logo URL, if any, as its
     * icon.
     */
    companion object {
        /** The building's related units as links, followed by [extraLinks]. */
        fun fromBuilding(building: Building, extraLinks: List<BuildingLink>) = BuildingInfo(
            id = building.id.orEmpty(),
            name = building.name?.let { LocalizedText(it.pl, it.en) },
            code = building.id.orEmpty(),
            altCode = "",
            address = building.postalAddress.orEmpty(),
            links = building.relatedFaculties.orEmpty().map { unit ->
                BuildingLink(unit.id, unit.id.orEmpty(), unit.name?.let { LocalizedText(it.pl, it.en) }, unit.logoUrls?.values?.firstOrNull())
            } + extraLinks,
            phoneNumbers = building.allPhoneNumbers
                ?: building.phoneNumbers?.map { PhoneNumber(it) },
            rooms = building.rooms,
        )
    }
}
