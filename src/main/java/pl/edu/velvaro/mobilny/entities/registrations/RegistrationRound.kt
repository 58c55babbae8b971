package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A round of a registration: its period, state and mode, and the registration it belongs to.
 */
data class RegistrationRound(
    var id: String? = null,
    var name: LangDict? = null,

    @JsonProperty("start_date")
    var startDate: String? = null,

    @JsonProperty("end_date")
    var endDate: String? = null,

    var status: RegistrationRoundStatus? = null,

    @JsonProperty("registration_mode")
    var registrationMode: RegistrationMode? = null,

    @JsonProperty("selection_limit")
    var selectionLimit: Int? = null,

    var registration: RegistrationForCourses? = null,
) : Serializable
