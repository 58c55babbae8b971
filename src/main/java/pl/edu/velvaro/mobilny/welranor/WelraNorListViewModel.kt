/*
 * Fetches the lecturer's tests and returns them in an ArticleType together with the time they were
 * fetched, and caching is enabled for this model.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import testlist.ArticleType
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getLecturerTestsList
import java.util.Date

class WelraNorListViewModel(arguments: Bundle) : UsosViewModel<ArticleType>(arguments) {
    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): ArticleType {
        val tests = getLecturerTestsList()
        // Milliseconds since the epoch, taken after the fetch returns.
        val fetchedAt = Date().time
        return  ArticleType().apply {
            this.tests = tests
            this.fetchedAt = fetchedAt
        }

    }
}
