package pl.edu.velvaro.mobilny.entities.fac

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One page of unit search results.
 */
data class UnitsSearch(
    var items: List<Unit>? = null,
    @JsonProperty("next_page")
    var nextPage: Boolean = false,
)
