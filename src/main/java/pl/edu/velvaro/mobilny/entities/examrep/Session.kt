package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One session (term of grading) of an exam report, with its grade or all students' grades.
 */
data class Session(
    var number: Int? = null,

    @JsonProperty("examrep_id")
    var examrepId: String? = null,

    var description: LangDict? = null,
    var status: String? = null,
    var deadline: String? = null,

    @JsonProperty("is_open")
    var isOpen: Boolean? = null,

    @JsonProperty("is_acquisition_date_required")
    var isAcquisitionDateRequired: Boolean? = null,

    var grade: Grade? = null,

    @JsonProperty("all_grades")
    var allGrades: List<StudentGrade>? = null,
) : Serializable
