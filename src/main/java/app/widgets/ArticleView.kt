/*
 * Article row view that inflates its layout into itself and keeps the photo, title, date and
 * separator views. setArticle fills those views from an ArticleDetails.
 */
package app.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.articles.model.ArticleDetails
import app.calendar.fromHtml2
import coil.imageLoader
import coil.request.ImageRequest
import coil.util.CoilUtils
import pl.edu.velvaro.mobilny.R

class ArticleView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    val imageViewPhoto: ImageView
    val textViewTitle: TextView
    val textViewDate: TextView
    val viewSeparator: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_article, this)
        imageViewPhoto = findViewById(R.id.imageViewPhoto)
        textViewTitle = findViewById(R.id.textViewTitle)
        textViewDate = findViewById(R.id.textViewDate)
        viewSeparator = findViewById(R.id.viewSeparator)
    }

    fun setArticle(article: ArticleDetails) {
        if (!article.imageUrl.isNullOrEmpty()) {
            val imageRequest = ImageRequest.Builder(imageViewPhoto.context)
                .data(article.imageUrl)
                .target(imageViewPhoto)
                .build()
            // The request is queued and fills the view when it finishes, so setArticle returns at
            // once.
            imageViewPhoto.context.imageLoader.enqueue(imageRequest)
        } else {
            // Cancels any Coil request still targeting this image view, so a load started for an
            // earlier article cannot replace the placeholder set next.
            CoilUtils.clear(imageViewPhoto)
            imageViewPhoto.setImageResource(R.drawable.ic_article_gradient)
        }

        // Titles flagged as HTML are rendered through fromHtml2; all others are shown as plain
        // text.
        if (article.isTitleHtml) {
            textViewTitle.text = article.title.fromHtml2()
        } else {
            textViewTitle.text = article.title
        }
        textViewDate.text = article.date
    }
}
