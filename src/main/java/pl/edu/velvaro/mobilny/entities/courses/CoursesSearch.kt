package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One page of course search results.
 */
data class CoursesSearch(
    var items: List<Course>? = null,
    @JsonProperty("next_page")
    var nextPage: Boolean = false,
)
