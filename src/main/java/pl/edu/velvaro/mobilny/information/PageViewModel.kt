/*
 * Gives the fragment its page model straight from the arguments, not from a remote call, with
 * caching turned off.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import models.PageModel

class PageViewModel(arguments: Bundle) : UsosViewModel<PageModel>(arguments) {
    override suspend fun loadRemoteModel(): PageModel {
        // Expects a PageModel stored under "TAG_PAGE"; a missing or different value makes the cast
        // throw.
        val chapter = arguments.getSerializable("TAG_PAGE") as PageModel
        return chapter
    }

    override fun isCachingEnabled(): Boolean {
        return false
    }
}
