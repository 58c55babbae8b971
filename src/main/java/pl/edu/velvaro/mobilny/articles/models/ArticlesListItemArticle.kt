package pl.edu.velvaro.mobilny.articles.models

import java.io.Serializable

/** An item of the API's news/search: the article it carries. */
data class ArticlesListItemArticle(val article: ArticleModel? = null) : Serializable
