package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls
import pl.edu.velvaro.mobilny.entities.geo.Room

/**
 * A user (student or employee) with the fields the user calls select. It is kept in the session
 * store and passed in Intents, hence Serializable.
 */
data class User(
    var id: String? = null,

    @JsonProperty("first_name")
    var firstName: String? = null,

    @JsonProperty("last_name")
    var lastName: String? = null,

    var titles: Titles? = null,
    var sex: String? = null,
    var email: String? = null,

    @JsonProperty("email_url")
    var emailUrl: String? = null,

    @JsonProperty("email_access")
    var emailAccess: EmailAccess? = null,

    @JsonProperty("photo_urls")
    var photoUrls: PhotoUrls? = null,

    @JsonProperty("staff_status")
    var staffStatus: Int? = null,

    @JsonProperty("student_status")
    var studentStatus: Int? = null,

    @JsonProperty("employment_positions")
    var employmentPositions: List<EmploymentPosition>? = null,

    @JsonProperty("employment_functions")
    var employmentFunctions: List<EmploymentFunction>? = null,

    @JsonProperty("postal_addresses")
    var postalAddresses: List<PostalAddress>? = null,

    @JsonProperty("student_number")
    var studentNumber: String? = null,

    @JsonProperty("library_card_id")
    var libraryCardId: String? = null,

    @JsonProperty("external_ids")
    var externalIds: ExternalIds? = null,

    @JsonProperty("office_hours")
    var officeHours: LangDict? = null,

    @JsonProperty("homepage_url")
    var homepageUrl: String? = null,

    var room: Room? = null,

    @JsonProperty("course_editions_conducted")
    var courseEditionsConducted: List<CourseEditionConducted>? = null,
) : Serializable {

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    fun fullName(): String = listOfNotNull(firstName, lastName).joinToString(" ")
}
