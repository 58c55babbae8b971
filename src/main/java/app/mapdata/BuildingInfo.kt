/*
 * Holds a building in the serializable form the map uses, built from the API's Building by
 * fromBuilding. Missing id and address become empty strings, and missing phones become an empty
 * list. The campus name is kept as the name to use when the building has none.
 */
package app.mapdata

import app.map.LatLng2
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber

/** A building on the university map: its marker's position, and what its sheet shows (names, ids, address, phones, unit links). */
data class BuildingInfo(
    val id: String,
    val name: LangDict?,
    val fallbackName: LangDict?,
    val code: String,
    val address: String,
    val phones: List<PhoneNumber>?,
    val links: List<BuildingLink>?,
    val location: LatLng2?,
    val navigation: LatLng2?,
) : Serializable {
    companion object {
        /** The map's form of [building]; its campus stands in for a missing name, and one can navigate to where it stands. */
        fun fromBuilding(building: Building): BuildingInfo {
            // A position is made only when both latitude and longitude are present. If either is
            // missing, both the location and the navigation point stay null.
            val position = building.location?.let { l -> l.latitude?.let { lat -> l.longitude?.let { LatLng2(lat, it) } } }
            // Phones prefer allPhoneNumbers, then wrap each plain phoneNumbers entry, then fall
            // back to an empty list. Each unit link takes the first value of its logo URL map, or
            // null. code is always empty here.
            return BuildingInfo(
                id = building.id.orEmpty(),
                name = building.name,
                fallbackName = building.campusName,
                code = "",
                address = building.postalAddress.orEmpty(),
                phones = building.allPhoneNumbers ?: building.phoneNumbers?.map { PhoneNumber(it) } ?: emptyList(),
                links = building.relatedFaculties.orEmpty().map { BuildingLink(it.id, it.name, it.logoUrls?.values?.firstOrNull()) },
                location = position,
                navigation = position,
            )
        }
    }
}
