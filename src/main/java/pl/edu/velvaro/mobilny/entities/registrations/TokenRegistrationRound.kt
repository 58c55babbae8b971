package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A round of a token registration, with its period and the registration it belongs to.
 */
data class TokenRegistrationRound(
    var id: String? = null,
    var name: LangDict? = null,

    @JsonProperty("start_date")
    var startDate: String? = null,

    @JsonProperty("end_date")
    var endDate: String? = null,

    var registration: RegistrationForCourses? = null,
) : Serializable
