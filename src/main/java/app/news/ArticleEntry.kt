package app.news

/** The news article under the name the dashboard's news rows import. */
typealias ArticleEntry = pl.edu.velvaro.mobilny.articles.models.ArticleModel
