package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A registration for courses of a faculty, with its rounds.
 */
data class RegistrationForCourses(
    @JsonProperty("id")
    var registrationCode: String? = null,

    var faculty: Unit? = null,
    var description: LangDict? = null,
    var status: RegistrationStatus? = null,
    var rounds: List<RegistrationRound>? = null,
) : Serializable
