/*
 * Merges the API's news with recent posts into one cacheable list, newest first, and adds the
 * user's faculty ids for filtering.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import app.articles.ui.ArticleEntryComparator
import app.articles.ui.FacultyIdsLoader
import app.articles.ui.NewsRepository
import pl.edu.velvaro.mobilny.base.UsosViewModel

class ArticlesViewModel(arguments: Bundle) : UsosViewModel<ArticlesModel>(arguments) {
    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): ArticlesModel {
        // Every page of the API's news (no faculty or date filter), with the recent WordPress posts
        val news = NewsRepository.fetchNews(emptyList(), "").items.orEmpty().mapNotNull { it.article }
        val posts = NewsRepository.fetchRecentPosts(RECENT_POSTS_DAYS)
        // News items without an article were dropped above; the merged list is sorted by the
        // comparator and then reversed, which gives newest first.
        val articles = (news + posts).sortedWith(ArticleEntryComparator<Any>()).reversed()
        return ArticlesModel(articles, FacultyIdsLoader().loadFacultyIds())
    }

    companion object {
        private const val RECENT_POSTS_DAYS = 30
    }
}
