package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A student's grade for a grade node.
 */
data class StudentTestGrade(
    @JsonProperty("grade_value")
    var gradeValue: GradeValue? = null,

    var comment: String? = null,

    @JsonProperty("private_comment")
    var privateComment: String? = null,

    var grader: User? = null,
    var student: User? = null,

    @JsonProperty("last_changed")
    var lastChanged: String? = null,
) : Serializable
