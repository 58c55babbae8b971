/*
 * Loads one university guide chapter, named by the "CollageFragmentID" argument, and wraps it in a
 * ChapterItem; that same id is the cache key. The image size sent to the API is picked from the
 * screen density.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import android.content.res.Resources
import android.util.DisplayMetrics
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.information.models.ChapterListModel
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuideChapter
import chapters.ChapterItem

class ChapterViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, ChapterItem, ChapterListModel>(arguments, ChapterListModel::class) {
    /**
     * The !! makes a missing "CollageFragmentID" argument throw when the view model is created.
     */
    private val chapterId = arguments.getString("CollageFragmentID")!!

    override val cacheKey: String get() = chapterId

    override suspend fun loadRemoteModel(): ChapterItem {
        val metrics: DisplayMetrics =
            Resources.getSystem().getDisplayMetrics()
        // Image size requested from the API depends on the screen density
        var resize = ""
        // The first density bucket the screen does not exceed wins: a 320 dpi screen is above
        // DENSITY_HIGH (240) but within DENSITY_XHIGH (320), so it asks for 720x405, and anything
        // above DENSITY_XXHIGH gets 1440x810.
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) resize = "270x152"
        else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) resize = "360x203"
        else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) resize = "540x304"
        else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) resize = "720x405"
        else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) resize = "1080x608"
        else resize = "1440x810"

        val chapter = getUniversityGuideChapter(chapterId, resize)
        return ChapterItem(chapter)
    }
}
