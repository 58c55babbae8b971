/*
 * Reasons the server gives when a grader cannot edit a student's grade, mapped from snake_case
 * strings.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Why the grader cannot edit a student's grade.
 */
enum class WhyCannotEditGrade {
    @JsonProperty("resignation")
    RESIGNATION,

    @JsonProperty("inactive_links")
    INACTIVE_LINKS,

    @JsonProperty("inactive_links_only")
    INACTIVE_LINKS_ONLY,

    /**
     * The singular inactive_link is a separate wire value from the plural inactive_links.
     */
    @JsonProperty("inactive_link")
    INACTIVE_LINK,

    @JsonProperty("inactive_student")
    INACTIVE_STUDENT,

    @JsonProperty("missing_write_access")
    MISSING_WRITE_ACCESS,
}
