/*
 * Holds a guide entry with an id, title, content and image URL map, each received as an ApiField
 * under its @ApiName key and read through a delegated property. The companion object gives a
 * selector per field.
 */
package pl.edu.velvaro.mobilny.entities.guide

import annotations.ApiName
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class Entry(
        @ApiName("id") private val apiId: ApiField<String> = ApiField.EMPTY,
        @ApiName("title") private val apiTitle: ApiField<LangDict> = ApiField.EMPTY,
        @ApiName("content") private val apiContent: ApiField<LangDict> = ApiField.EMPTY,
        @ApiName("image_urls") private val apiImageUrls: ApiField<Map<String, String>> = ApiField.EMPTY
) : Serializable {

    /**
     * Each property reads through its ApiField by delegation, so the private wrappers stay out of
     * the public API.
     */
    val id: String by apiId
    val title: LangDict by apiTitle
    val content: LangDict by apiContent
    val imageUrls: Map<String, String> by apiImageUrls

    companion object Selector : Selectable<Entry, Selector>() {

        val id = Entry::apiId.simpleSelector()
        val title = Entry::apiTitle.simpleSelector()
        val content = Entry::apiContent.simpleSelector()
        /**
         * Only this map field takes legacySelector; the other three use simpleSelector.
         */
        val imageUrls = Entry::apiImageUrls.legacySelector()

    }

}
