package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

/**
 * A course test as listed for a lecturer or examinee: its course edition, root node and the class
 * groups it is limited to.
 */
data class CourseTest(
    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,

    var root: TestNode? = null,

    @JsonProperty("is_limited_to_groups")
    var isLimitedToGroups: Boolean? = null,

    @JsonProperty("class_groups")
    var classGroups: List<ClassGroup>? = null,
) : Serializable
