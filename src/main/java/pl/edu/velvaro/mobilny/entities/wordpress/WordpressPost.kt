/*
 * featuredMedia holds a media id of the same kind as WordpressMedia.id, and WordPress sends 0 for
 * a post without one. date is kept as the raw string.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A post from the WordPress REST API (wp/v2/posts); title and content carry rendered HTML.
 */
data class WordpressPost(
    var id: Long? = null,
    var date: String? = null,
    var title: Rendered? = null,
    var content: Rendered? = null,
    @JsonProperty("featured_media")
    var featuredMedia: Long? = null,
) {
    data class Rendered(
        var rendered: String? = null,
    )
}
