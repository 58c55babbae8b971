package pl.edu.velvaro.mobilny.entities.news

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.articles.models.ArticlesListItemArticle

/**
 * One page of news search results; nextPage tells whether another page follows.
 */
data class News(
    var items: List<ArticlesListItemArticle>? = null,
    @JsonProperty("next_page")
    var nextPage: Boolean = false,
)
