package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A grade given in one exam session.
 */
data class Grade(
    @JsonProperty("value_symbol")
    var valueSymbol: String? = null,

    @JsonProperty("passes")
    var isPassed: Boolean = false,

    @JsonProperty("counts_into_average")
    var countsIntoAverage: String? = null,

    @JsonProperty("date_modified")
    var dateModified: String? = null,

    @JsonProperty("date_acquisition")
    var dateAcquisition: String? = null,

    @JsonProperty("modification_author")
    var modificationAuthor: User? = null,

    var comment: String? = null,

    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,

    @JsonProperty("exam_report")
    var examReport: ExamReport? = null,
) : Serializable
