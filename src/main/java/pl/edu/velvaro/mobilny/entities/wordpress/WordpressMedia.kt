/*
 * Only the per-size addresses are mapped: sizes goes from a size name to its source_url, and a
 * missing name or a null map yields no address.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonProperty

/** A media item from the WordPress REST API (wp/v2/media): its addresses by image size. */
data class WordpressMedia(
    var id: Long? = null,
    @JsonProperty("media_details")
    var mediaDetails: MediaDetails? = null,
) {
    data class MediaDetails(var sizes: Map<String, Size>? = null)

    data class Size(
        @JsonProperty("source_url")
        var sourceUrl: String? = null,
    )
}
