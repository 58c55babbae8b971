package pl.edu.velvaro.mobilny.entities.news

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One page of news search results; nextPage tells whether another page follows.
 */
data class News(
    var items: List<Any>? = null,
    @JsonProperty("next_page")
    var nextPage: Boolean = false,
)
