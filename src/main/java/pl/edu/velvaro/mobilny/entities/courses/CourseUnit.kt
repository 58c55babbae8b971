package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A course unit: the classes of one class type of a course edition. Passed in fragment arguments,
 * hence Serializable.
 */
data class CourseUnit(
    var id: String? = null,

    @JsonProperty("course_id")
    var courseId: String? = null,

    @JsonProperty("course_name")
    var courseName: LangDict? = null,

    @JsonProperty("term_id")
    var termId: String? = null,

    @JsonProperty("classtype_id")
    var classtypeId: String? = null,
) : Serializable
