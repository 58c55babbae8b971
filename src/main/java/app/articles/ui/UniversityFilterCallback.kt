/*
 * Sets the articles list fragment's filter to UNIVERSITY when invoked, ignoring both arguments.
 */
package app.articles.ui

import android.widget.TextView
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment

class UniversityFilterCallback(val fragment: ArticlesListFragment) : (Int, TextView) -> Unit {
    override fun invoke(p1: Int, p2: TextView) {
        fragment.articleFilter = ArticleFilter.UNIVERSITY
    }
}
