/*
 * Holds a building read from JSON, with names as LangDict and snake_case keys mapped by
 * JsonProperty. Phone numbers come in two forms: plain strings, and PhoneNumber objects read from
 * all_phone_numbers.
 */
package pl.edu.velvaro.mobilny.entities.geo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber

/**
 * A university building with the fields the building screen, the map and the timetable request.
 */
data class Building(
    var id: String? = null,
    var name: LangDict? = null,
    @JsonProperty("campus_name")
    var campusName: LangDict? = null,
    @JsonProperty("postal_address")
    var postalAddress: String? = null,
    var location: Location? = null,
    @JsonProperty("related_faculties")
    var relatedFaculties: List<Unit>? = null,
    @JsonProperty("phone_numbers")
    var phoneNumbers: List<String>? = null,
    @JsonProperty("all_phone_numbers")
    var allPhoneNumbers: List<PhoneNumber>? = null,
    var rooms: List<Room>? = null,
) : Serializable {

    /**
     * Both coordinates are nullable doubles, so either one may be absent independently of the
     * other.
     */
    data class Location(
        var latitude: Double? = null,
        var longitude: Double? = null,
    ) : Serializable
}
