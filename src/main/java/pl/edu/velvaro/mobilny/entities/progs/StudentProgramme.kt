package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A student's enrolment in a programme. stageId is the stage the user picks when registering for a
 * course; it is not sent by the server.
 */
data class StudentProgramme(
    var id: String? = null,
    var programme: Programme? = null,
    var stages: List<Stages>? = null,
    var status: ProgrammeStatus? = null,

    @JsonProperty("admission_date")
    var admissionDate: String? = null,

    var stageId: String? = null,
) : Serializable
