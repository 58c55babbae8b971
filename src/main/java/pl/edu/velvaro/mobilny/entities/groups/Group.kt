package pl.edu.velvaro.mobilny.entities.groups

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A class group of a course unit.
 */
data class Group(
    @JsonProperty("course_unit_id")
    var courseUnitId: String? = null,

    @JsonProperty("group_number")
    var groupNumber: String? = null,

    @JsonProperty("course_id")
    var courseId: String? = null,

    @JsonProperty("course_name")
    var courseName: LangDict? = null,

    @JsonProperty("term_id")
    var termId: String? = null,

    @JsonProperty("class_type")
    var classType: LangDict? = null,

    @JsonProperty("class_type_id")
    var classTypeId: String? = null,

    @JsonProperty("group_description")
    var groupDescription: LangDict? = null,

    var lecturers: List<User>? = null,

    var participants: List<User>? = null,
) : Serializable
