package pl.edu.velvaro.mobilny.entities.fac

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber

/**
 * An organisational unit (faculty, institute, the university itself).
 */
data class Unit(
    var id: String? = null,
    var name: LangDict? = null,
    @JsonProperty("postal_address")
    var postalAddress: String? = null,
    @JsonProperty("phone_numbers2")
    var phoneNumbers: List<PhoneNumber>? = null,
    @JsonProperty("logo_urls")
    var logoUrls: Map<String, String>? = null,
    @JsonProperty("building_ids")
    var buildingIds: List<String>? = null,
) : Serializable
