/*
 * Wraps a guide Chapter as a list model, turning its title into LocalizedText and its pages into
 * PageModels.
 */
package chapters

import app.ui.ListModel
import model.LocalizedText
import models.PageModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import java.util.Date

/** A chapter of the university guide: its id, title and pages (the chapter screen's tabs). */
class ChapterItem(chapter: Chapter) : ListModel {
    /**
     * lazyOf wraps an already computed value, so all the work happens in the constructor.
     */
    val chapterId: Lazy<String> = lazyOf(chapter.id)
    val title: Lazy<LocalizedText> = lazyOf(chapter.title.toLocalizedText())
    /**
     * If reading pages throws, the chapter gets no tabs instead of failing.
     */
    val tabs: Lazy<List<PageModel>> = lazyOf(runCatching { chapter.pages }.getOrDefault(emptyList()).map { PageModel(it) })

    override var lastUpdateTimestampMs: Long = Date().time
}

fun LangDict?.toLocalizedText() = LocalizedText(this?.pl, this?.en)
