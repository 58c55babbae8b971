/*
 * Converts a guide page and its entries into screen values, each computed once when the model is
 * constructed.
 */
package models

import app.ui.ListModel
import chapters.toLocalizedText
import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.guide.Page
import java.io.Serializable
import java.util.Date

/** A page of a guide chapter (one tab) with its entries. */
class PageModel(page: Page) : ListModel {
    val title: Lazy<LocalizedText> = lazyOf(page.title.toLocalizedText())
    /**
     * lazyOf holds a value that is already computed, so the entries are read here; if reading them
     * fails, the page has no entries.
     */
    val items: Lazy<List<Entry>> = lazyOf(runCatching { page.entries }.getOrDefault(emptyList()).map { Entry(it) })
    val pages: Lazy<List<Entry>> get() = items

    /**
     * Stamped with the construction time.
     */
    override var lastUpdateTimestampMs: Long = Date().time

    /** An entry of a page: title, picture and HTML content. */
    class Entry(entry: pl.edu.velvaro.mobilny.entities.guide.Entry) : Serializable {
        val title: Lazy<LocalizedText> = lazyOf(runCatching { entry.title }.getOrNull().toLocalizedText())
        /**
         * The first image in the map, whatever its size name; null when there is none or the read
         * fails.
         */
        val imageUrl: Lazy<String?> = lazyOf(runCatching { entry.imageUrls.values.firstOrNull() }.getOrNull())
        val content: Lazy<LocalizedText> = lazyOf(runCatching { entry.content }.getOrNull().toLocalizedText())
    }
}
