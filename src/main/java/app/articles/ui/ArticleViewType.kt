package app.articles.ui

/** How a news row is drawn: a big row with its image, or a small one. */
enum class ArticleViewType { ARTICLE_BIG, ARTICLE_SMALL }
