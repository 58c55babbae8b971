package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.groups.Group

/**
 * One of the user's course editions, as listed by getUserCourses; passed in a Bundle.
 */
data class Courses(
    @JsonProperty("course_id")
    var courseId: String? = null,

    @JsonProperty("course_name")
    var courseName: LangDict? = null,

    @JsonProperty("term_id")
    var termId: String? = null,

    @JsonProperty("passing_status")
    var passingStatus: String? = null,

    @JsonProperty("user_groups")
    var userGroups: List<Group>? = null,
) : Serializable
