package app.articles.model

/** The news article under the name the news code imports. */
typealias ArticleEntry = pl.edu.velvaro.mobilny.articles.models.ArticleModel
