/*
 * Article row with an image, title, date and summary, inflated into this frame. Its inner views
 * are exposed read-only through getters, and click listeners are routed to the inner container
 * layout.
 */
package app.widgets

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.setSelectableBackground
import pl.edu.velvaro.mobilny.R

class ArticleWithImageView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    private val imageViewPhoto: ImageView
    private val textViewTitle: TextView
    private val textViewDate: TextView
    private val textViewSummary: TextView
    private val containerLayout: LinearLayout

    /** The row's parts under the names the news adapter binds. */
    val imageView: ImageView get() = imageViewPhoto
    val titleView: TextView get() = textViewTitle
    /**
     * The source text is shown in the summary text view.
     */
    val sourceView: TextView get() = textViewSummary
    val dateView: TextView get() = textViewDate

    init {
        LayoutInflater.from(context).inflate(R.layout.view_article_with_image, this)
        imageViewPhoto = findViewById(R.id.imageViewPhoto)
        textViewTitle = findViewById(R.id.textViewTitle)
        textViewDate = findViewById(R.id.textViewDate)
        textViewSummary = findViewById(R.id.textViewSummary)
        containerLayout = findViewById(R.id.containerLayout)
        containerLayout.setSelectableBackground(context, false)
    }

    /**
     * Click listeners go to the container, which init gave the selectable background, rather than
     * to the frame itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        containerLayout.setOnClickListener(listener)
    }
}
