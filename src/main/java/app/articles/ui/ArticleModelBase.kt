/*
 * Abstract base that holds a mutable article view type, null by default.
 */
package app.articles.ui

abstract class ArticleModelBase(
        var type: ArticleViewType? = null
)
