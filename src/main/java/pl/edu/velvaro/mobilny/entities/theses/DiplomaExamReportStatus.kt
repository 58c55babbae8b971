/*
 * Report status from JSON; only the string "passed" is mapped.
 */
package pl.edu.velvaro.mobilny.entities.theses

import com.fasterxml.jackson.annotation.JsonProperty

enum class DiplomaExamReportStatus {
    @JsonProperty("passed")
    PASSED,
}
