package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A student's grade in an exam session as the grader sees it. Passed in a Bundle.
 */
data class StudentGrade(
    var session: Session? = null,
    var user: User? = null,

    @JsonProperty("grade_value")
    var gradeValue: GradeValue? = null,

    var grader: User? = null,
    var comment: String? = null,

    @JsonProperty("private_comment")
    var privateComment: String? = null,

    @JsonProperty("date_acquisition")
    var acquisitionDate: String? = null,

    @JsonProperty("last_updated")
    var lastUpdated: String? = null,

    @JsonProperty("is_editable")
    var isEditable: Boolean? = null,

    @JsonProperty("why_cannot_edit")
    var whyCannotEditGrade: WhyCannotEditGrade? = null,
) : Serializable
