package pl.edu.velvaro.mobilny.articles

import app.ui.ListModel
import pl.edu.velvaro.mobilny.articles.models.ArticleModel

/** The news, newest first, and the faculties the user works at (the Faculties filter). */
data class ArticlesModel(
    val articles: List<ArticleModel>,
    val facultyIds: Set<String>,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel
