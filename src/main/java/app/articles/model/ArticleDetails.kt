package app.articles.model

import app.articles.ui.ArticleModelBase
import app.articles.ui.ArticleViewType
import model.LocalizedText
import java.io.Serializable

/** A news row as the list draws it (ArticleView, ArticleWithImageView). */
class ArticleDetails(
    type: ArticleViewType?,
    val title: String,
    val isTitleHtml: Boolean,
    val content: String,
    val isHtml: Boolean,
    val source: String,
    val date: String,
    val hasDate: Boolean,
    val dateLabel: LocalizedText?,
    val imageUrl: String?,
) : ArticleModelBase(type), Serializable
