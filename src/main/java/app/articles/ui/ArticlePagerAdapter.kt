package app.articles.ui

import androidx.core.os.bundleOf
import app.articles.model.ArticleEntry
import j0.J_2
import j0.S_2
import j0.q_2
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticlePagerAdapter(
    private val articleCount: Int,
    fragmentManager: J_2,
    private val articleModels: List<ArticleEntry>
) :
    S_2(fragmentManager) {
    override fun c() = articleCount

    /**
     * The position must be below articleModels.size, so articleCount must not exceed it.
     */
    override fun k(position: Int): q_2 {
        val fragment = ArticleFragment()
        // ARTICLE_ID carries the pager position, not an id taken from the entry.
        fragment.N0(
            bundleOf(
                Pair("ARTICLE_ID", position),
                Pair("ARTICLE_OBJECT", articleModels[position])
            )
        )
        return fragment
    }

}
