/*
 * Holds a guide chapter whose id, title and pages arrive as ApiField wrappers under their @ApiName
 * keys. They are read back through delegated properties, and the companion object gives one
 * selector per field.
 */
package pl.edu.velvaro.mobilny.entities.guide

import annotations.ApiName
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.listObjectSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class Chapter(
        @ApiName("id") private val apiId: ApiField<String> = ApiField.EMPTY,
        @ApiName("title") private val apiTitle: ApiField<LangDict> = ApiField.EMPTY,
        @ApiName("pages") private val apiPages: ApiField<List<Page>> = ApiField.EMPTY
) : Serializable {

    val id: String by apiId
    val title: LangDict by apiTitle
    val pages: List<Page> by apiPages

    companion object Selector : Selectable<Chapter, Selector>() {

        val id = Chapter::apiId.simpleSelector()
        val title = Chapter::apiTitle.simpleSelector()
        /**
         * Pages hold nested Page objects, so their selector is built from Page's own Selector.
         */
        val pages = Page.Selector.let { s -> Chapter::apiPages.listObjectSelector(s) }

    }

}
