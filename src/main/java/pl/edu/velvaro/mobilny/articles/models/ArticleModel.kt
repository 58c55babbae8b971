/*
 * The article data shared by the news list, the pager and the article screen. Jackson builds it
 * from the API's news JSON, or the secondary constructor builds it from a post's fields. Every
 * field has a default, so missing JSON keys leave nulls, empty strings or false. Images are kept
 * by size name and read through imageUrl.
 */
package pl.edu.velvaro.mobilny.articles.models

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import model.LocalizedText
import java.io.Serializable

/**
 * One news article (an item of the API's news/search, or a WordPress post): what the list, the
 * pager and the article screen show.
 */
data class ArticleModel @JsonCreator constructor(
    val id: String = "",
    val title: LocalizedText? = null,
    @JsonProperty("headline_html")
    val lead: LocalizedText? = null,
    @JsonProperty("content_html")
    val body: LocalizedText? = null,
    val author: LocalizedText? = null,
    val hideAuthor: Boolean = false,
    val isHtml: Boolean = true,
    @JsonProperty("publication_date")
    val publishedAt: String? = null,
    /** Image address by size name (the sizes asked for are [keyRoot], [keyPage], [keyDetail]). */
    @JsonProperty("image_urls")
    val imageUrls: Map<String, String>? = null,
    val event: Event? = null,
    val tempBool: Address? = null,
    val faculty: Faculty? = null,
) : Serializable {
    /** A WordPress post as an article. */
    constructor(
        moduleId: String,
        date: String,
        title: LocalizedText,
        content: LocalizedText,
        photoUrl: String,
        imageUrl: String,
        biggerUrl: String,
        hasOnTheWeb: Boolean,
        isWordpressPost: Boolean,
    ) : this(id = moduleId, title = title, body = content, publishedAt = date, imageUrls = mapOf(keyRoot.value to imageUrl))

    /**
     * Prefers the keyRoot size, then any image, then an empty string; a map that holds only a
     * thumbnail gives that thumbnail. A post built by the secondary constructor has only the
     * keyRoot entry.
     */
    val imageUrl: String get() = imageUrls?.let { it[keyRoot.value] ?: it.values.firstOrNull() }.orEmpty()

    val date: String? get() = publishedAt

    /**
     * Coordinates default to 0.0 when absent.
     */
    data class Event(
        @JsonProperty("start_date")
        val start: String? = null,
        @JsonProperty("end_date")
        val end: String? = null,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val building: String? = null,
        val room: String? = null,
    ) : Serializable

    data class Address(val addressLine1: String? = null, val addressLine2: String? = null) : Serializable

    /**
     * Every nested type is Serializable too, so articles can travel in bundles.
     */
    data class Faculty(val id: String? = null, val name: LocalizedText? = null) : Serializable

    /**
     * Size names held as Lazy strings; read .value to get the key.
     */
    companion object {
        val keyRoot = lazy { "screen" }
        val keyPage = lazy { "thumbnail" }
        val keyDetail = lazy { "original" }
    }
}
