/*
 * Loads news from the university API and from WordPress, each behind a feature flag. fetchNews
 * requests 100-item pages until one reports no next page, merging them into one News.
 * fetchRecentPosts turns a day count into a start date for fetchWordpressPosts, which collects
 * every post page, looks up their featured media together, then maps each post to an ArticleEntry.
 */
package app.articles.ui

import app.articles.model.ArticleEntry
import app.calendar.Logger
import app.calendar.formatDate
import app.network.HttpStatusException
import app.util.NameFormatter
import app.wordpress.ApiClient
import app.wordpress.fetchMediaMap
import app.wordpress.fetchPostsPage
import kotlinx.coroutines.coroutineScope
import model.LocalizedText
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getNewsPage
import java.util.Calendar

/** News fetching from the university API and from WordPress. */
object NewsRepository {

    /**
     * Created on the first call to fetchWordpressPosts and reused by later calls.
     */
    private val apiClientLazy = lazy { ApiClient() }

    suspend fun fetchNews(
        articleCategories: Iterable<String>,
        lang: String
    ): News {
        // With the feature off, returns an empty News with nextPage false and makes no request.
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.ApiNews)) {
            return News(listOf(), false)
        }
        val fields = listOf(
            ArticleEntry.keyRoot.value,
            ArticleEntry.keyPage.value,
            ArticleEntry.keyDetail.value
        )
        var newsPageIndex = 0
        val newsPageLength = 100
        val news = News(listOf(), true)
        do {
            // The offset is index times length, so page 0 starts at 0 and page 2 at 200; the
            // latest page's nextPage ends the loop.
            val newsPage = getNewsPage(
                newsPageIndex * newsPageLength,
                newsPageLength,
                articleCategories,
                fields,
                lang
            )

            news.nextPage = newsPage.nextPage
            // orEmpty treats a null list on either side as empty, so a page with null items adds
            // nothing.
            news.items = news.items.orEmpty() + newsPage.items.orEmpty()
            newsPageIndex++
        } while (news.nextPage)
        return news
    }

    suspend fun fetchWordpressPosts(afterDate: String?): List<ArticleEntry> {
        // A yyyy-MM-dd date gets a midnight time appended, and null stays null.
        val date = afterDate?.let { "${it}T00:00:00" }
        val posts: MutableList<WordpressPost> = mutableListOf()
        val apiClient by apiClientLazy
        var pageIndex = 1

        // Pages are fetched until the server answers 400 past the last page
        while (true) {
            try {
                val page = coroutineScope { apiClient.fetchPostsPage(pageIndex, 100, date) }
                posts.addAll(page)
                pageIndex++
            } catch (ex: HttpStatusException) {
                // Any other status propagates and discards the pages already collected.
                if (ex.statusCode == 400) break
                throw ex
            }
        }

        // Ids are deduplicated, so posts sharing an image appear once in the lookup.
        val mediaMap = coroutineScope { posts.mapNotNull { it.featuredMedia }.distinct().fetchMediaMap(apiClient) }
        return posts.map { post ->
            val photoUrl = mediaMap[post.featuredMedia]?.mediaDetails?.sizes?.get("thumbnail")?.sourceUrl.orEmpty()
            Logger.log("down", photoUrl, false)
            // The larger size key comes from a string resource, and a missing size or media entry
            // yields an empty URL.
            val imageSize = MusosApplication.instance().getString(R.string.element_image_size)
            val biggerUrl = mediaMap[post.featuredMedia]?.mediaDetails?.sizes?.get(imageSize)?.sourceUrl.orEmpty()
            Logger.log("biggur", biggerUrl, false)
            // Both LocalizedText slots get the same rendered title and content, and the date's 'T'
            // separator becomes a space.
            ArticleEntry(
                moduleId = NameFormatter.format("WP", post.id),
                date = post.date?.replace('T', ' ').orEmpty(),
                title = LocalizedText(
                    post.title?.rendered,
                    post.title?.rendered
                ),
                content = LocalizedText(
                    post.content?.rendered,
                    post.content?.rendered
                ),
                photoUrl = photoUrl,
                imageUrl = biggerUrl,
                biggerUrl = biggerUrl,

                hasOnTheWeb = true,
                isWordpressPost = true
            )
        }
    }

    /** Fetches the Wordpress posts published within the given number of days.

     * @param daysOffset how many days back to fetch posts
     */
    suspend fun fetchRecentPosts(daysOffset: Int): List<ArticleEntry> {
        // Returns an empty list without any request when the WordPress feature is disabled.
        if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress)) {
            return listOf()
        }
        // DAY_OF_YEAR arithmetic rolls across month and year ends, so 7 days back from the 3rd
        // lands in the previous month.
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -daysOffset)
        }
        val afterDate = calendar.time.formatDate("yyyy-MM-dd")

        return try {
            return fetchWordpressPosts(afterDate)
        } catch (e: Exception) {
            Logger.logError(e.message)
            Logger.logError(e.toString())
            // Every failure, including a non-400 HttpStatusException, is logged by message and by
            // toString, then wrapped as ApiFailureException.
            throw ApiFailureException(null, e, null, e)
        }
    }

}
