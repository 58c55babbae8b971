package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A student's points for a task node.
 */
data class StudentTestPoint(
    var points: BigDecimal? = null,
    var comment: String? = null,
    var grader: User? = null,
    var student: User? = null,

    @JsonProperty("last_changed")
    var lastChanged: String? = null,
) : Serializable
