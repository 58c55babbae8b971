package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

/**
 * An exam report (protocol) of a course edition or unit, with its sessions. Passed in a Bundle.
 */
data class ExamReport(
    var id: String? = null,
    var description: LangDict? = null,

    @JsonProperty("type_description")
    var typeDescription: LangDict? = null,

    var course: Course? = null,

    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,

    @JsonProperty("course_unit")
    var courseUnit: CourseUnit? = null,

    @JsonProperty("grade_type")
    var gradeType: GradeType? = null,

    @JsonProperty("is_general_report")
    var isGeneralReport: Boolean? = null,

    @JsonProperty("sessions")
    var sessionsList: List<Session>? = null,

    @JsonProperty("grades_distribution")
    var gradesDistribution: List<GradeDistribution>? = null,
) : Serializable
