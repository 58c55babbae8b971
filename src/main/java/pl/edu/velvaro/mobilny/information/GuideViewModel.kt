/*
 * Fetches the university guide with caching on and stores each chapter as a ChapterItem keyed by
 * its id; a null guide gives an empty model.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.information.models.ChapterListModel
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuide
import chapters.ChapterItem

class GuideViewModel(arguments: Bundle) : UsosViewModel<ChapterListModel>(arguments) {
    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): ChapterListModel {
        val guideList = getUniversityGuide().orEmpty()
        return ChapterListModel().apply {
            // associate keeps the last chapter when two chapters share an id.
            putAll(guideList.associate { it.id to ChapterItem(it) })
        }
    }
}
