package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition

/**
 * A node of a course test tree as listed for a participant or named as a test's root.
 */
data class TestNode(
    @JsonProperty("id")
    var nodeId: String? = null,

    var name: LangDict? = null,

    @JsonProperty("root_id")
    var rootId: String? = null,

    @JsonProperty("parent_id")
    var parentId: String? = null,

    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,

    @JsonProperty("is_limited_to_groups")
    var limitedToGroups: TestNodeLimitedToGroups? = null,
) : Serializable
