/*
 * Backs a FragmentStatePagerAdapter with one new ArticleFragment per page, each given its page
 * index and matching ArticleEntry as arguments.
 */
package app.articles.ui

import androidx.core.os.bundleOf
import app.articles.model.ArticleEntry
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticlePagerAdapter(
    private val articleCount: Int,
    fragmentManager: FragmentManager,
    private val articleModels: List<ArticleEntry>
) :
    FragmentStatePagerAdapter(fragmentManager) {
    /**
     * articleCount must not exceed articleModels.size, since getItem indexes the list by position.
     */
    override fun getCount() = articleCount

    override fun getItem(position: Int): Fragment {
        val fragment = ArticleFragment()
        fragment.setArguments(
            bundleOf(
                Pair("ARTICLE_ID", position),
                Pair("ARTICLE_OBJECT", articleModels[position])
            )
        )
        return fragment
    }

}
