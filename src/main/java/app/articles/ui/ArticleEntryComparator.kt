/*
 * Orders article entries by their date, in ascending order.
 */
package app.articles.ui

import app.articles.model.ArticleEntry

class ArticleEntryComparator<T> : kotlin.Comparator<ArticleEntry> {

    override fun compare(p0: ArticleEntry, p1: ArticleEntry): Int = compareValues(p0.date, p1.date)

}
