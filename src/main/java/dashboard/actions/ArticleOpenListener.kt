/*
 * Opens the article screen when a dashboard news item is clicked, handing a new
 * ArticleWrapperFragment to FragmentNavigation with the dashboard's activity callbacks.
 */
package dashboard.actions

import app.news.ArticleEntry
import android.view.View
import app.calendar.FragmentNavigation
import app.bundle.BundleBuilder
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class ArticleOpenListener(
    private val articleModel: ArticleEntry,
    private val news: List<ArticleEntry>,
    private val dashboard: DashboardFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentNavigation.addFragmentWithDefaults(
            fragment = ArticleWrapperFragment().apply {
                // The fragment receives the clicked article's id under ARTICLE_ID and the whole
                // news list under ARTICLE_OBJECT, not just the single clicked entry.
                arguments = BundleBuilder.build(
                    "ARTICLE_ID" to articleModel.id,
                    "ARTICLE_OBJECT" to news,
                )
            },
            activity = dashboard.activityCallbacks,
        )
    }
}
