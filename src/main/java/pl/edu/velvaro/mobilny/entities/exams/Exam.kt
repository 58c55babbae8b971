package pl.edu.velvaro.mobilny.entities.exams

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.Course

/**
 * An exam the user can register for, with its registration period.
 */
data class Exam(
    var id: String? = null,
    var name: LangDict? = null,
    var course: Course? = null,

    @JsonProperty("registration_start")
    var registrationStart: String? = null,

    @JsonProperty("registration_end")
    var registrationEnd: String? = null,
)
