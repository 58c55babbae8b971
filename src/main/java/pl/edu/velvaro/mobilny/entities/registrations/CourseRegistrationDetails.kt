package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

/**
 * A course in a registration round or in the user's cart, with the user's registration state.
 */
data class CourseRegistrationDetails(
    var course: Course? = null,

    @JsonProperty("term_id")
    var termId: String? = null,

    var term: Term? = null,
    var status: CourseRegistrationStatus? = null,

    /** The round's status for this course, as the cart gives it (round courses give [status]). */
    @JsonProperty("registration_status")
    var registrationStatus: CourseRegistrationStatus? = null,

    @JsonProperty("user_registration_status")
    var userRegistrationStatus: UserRegistrationStatus? = null,

    @JsonProperty("is_registration_valid")
    var isRegistrationValid: Boolean? = null,

    @JsonProperty("is_linkage_required")
    var isPinRequired: Boolean? = null,

    @JsonProperty("limits")
    var registrationLimit: String? = null,

    @JsonProperty("registrations_count")
    var actualRegistered: String? = null,

    @JsonProperty("user_choice_number")
    @JsonAlias("choice_number")
    var userChoiceNumber: String? = null,

    var links: List<Link>? = null,

    @JsonProperty("active_registration_round_id")
    var activeRoundId: String? = null,
) : Serializable
