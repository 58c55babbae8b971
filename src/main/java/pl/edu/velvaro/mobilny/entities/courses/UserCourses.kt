package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.Term

/**
 * The user's course editions grouped by term id, and those terms.
 */
data class UserCourses(
    @JsonProperty("course_editions")
    var courseEditions: Map<String, List<Courses>>? = null,
    var terms: List<Term>? = null,
)
