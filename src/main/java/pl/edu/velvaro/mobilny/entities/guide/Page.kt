/*
 * Models a guide page read from the JSON keys id, title and entries. Each value sits in a private
 * ApiField that defaults to ApiField.EMPTY and is read through a public delegated property. The
 * companion Selector builds one selector per field.
 */
package pl.edu.velvaro.mobilny.entities.guide

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.listObjectSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class Page(
    @JsonProperty("id")
    private val apiId: ApiField<String> = ApiField.EMPTY,

    @JsonProperty("title")
    private val apiTitle: ApiField<LangDict> = ApiField.EMPTY,

    @JsonProperty("entries")
    private val apiEntries: ApiField<List<Entry>> = ApiField.EMPTY
) : Serializable{
    /**
     * The public properties delegate to the private ApiField wrappers, so only the JSON-bound
     * wrappers carry the annotations.
     */
    val id by apiId
    val title by apiTitle
    val entries by apiEntries

    companion object Selector : Selectable<Page, Selector>() {
        @Suppress("unused")
        val id = Page::apiId.simpleSelector()

        @Suppress("unused")
        val title = Page::apiTitle.simpleSelector()

        @Suppress("unused")
        val entries = (Page::apiEntries listObjectSelector Entry.Selector)
    }
}
