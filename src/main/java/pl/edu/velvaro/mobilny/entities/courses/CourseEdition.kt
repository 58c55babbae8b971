package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A course edition: a course in a term, named either by nested course and term or by their ids.
 */
data class CourseEdition(
    var course: Course? = null,
    var term: Term? = null,

    @JsonProperty("course_id")
    var courseId: String? = null,

    @JsonProperty("course_name")
    var courseName: LangDict? = null,

    @JsonProperty("term_id")
    var termId: String? = null,

    var coordinators: List<User>? = null,
    var lecturers: List<User>? = null,
    var description: LangDict? = null,
) : Serializable
