package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The share (in percent) of one grade symbol among the grades of an exam report.
 */
data class GradeDistribution(
    @JsonProperty("grade_symbol")
    var gradeSymbol: String? = null,
    var percentage: Int = 0,
) : Serializable
