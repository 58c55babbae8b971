/*
 * Extends the generic list adapter with two article row kinds. getItemViewType reads the
 * ArticleDetails stored under "ARTICLE_MODEL" in a row's arguments. For a base type of 2 it
 * returns 1001 for big articles and 1002 for small ones. onCreateViewHolder builds the matching
 * view for those codes and onBindViewHolder fills it, while every other type goes to the base
 * class. The codes used in these three methods must stay in step.
 */
package app.articles.ui

import adapters.SelectableAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.articles.model.ArticleDetails
import app.widgets.ArticleView
import app.widgets.ArticleWithImageView
import app.calendar.fromHtml2
import app.calendar.localizeOrDefault
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.examreport.ArticleActionListener
import coil.load
import coil.transform.RoundedCornersTransformation
import pl.edu.velvaro.mobilny.R

class ArticlesAdapter(
        list: List<ListItem>,
        listItemClickListener: (Bundle) -> Unit
) : GenericListAdapter(list, listItemClickListener), SelectableAdapter {
    class PlainArticleHolder(val articleView: ArticleView) :
            RecyclerView.ViewHolder(articleView)

    class ImageArticleHolder(val imageArticleView: ArticleWithImageView) :
            RecyclerView.ViewHolder(imageArticleView)

    /** A tapped row opens its article, as the list's rows do. */
    override fun onItemSelected(bundle: Bundle?) {
        /**
         * A null bundle is ignored, so no click is forwarded.
         */
        bundle?.let(onItemClick)
    }

    override fun getItemViewType(position: Int): Int = super.getItemViewType(position).let {
        // Only rows the base class reports as type 2 are refined. Any other type is returned
        // unchanged.
        if (it != 2) it
        else {
            val content = items[position] as? GenericListItemContent
            // Missing arguments, a value of another class or any other article type fall back to
            // 2, so the base adapter creates and binds that row.
            return when ((content?.arguments?.getSerializable("ARTICLE_MODEL") as? ArticleDetails)?.type) {
                ArticleViewType.ARTICLE_BIG -> 1001
                ArticleViewType.ARTICLE_SMALL -> 1002
                else -> it
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Unit = when (holder) {
        is ImageArticleHolder -> {
            // A row that is not content, or that has no ArticleDetails, returns without touching
            // the view.
            val content = items[position] as? GenericListItemContent ?: return
            val article = content.arguments?.getSerializable("ARTICLE_MODEL") as? ArticleDetails ?: return
            // A row starts a section when it is first or its header differs from the previous
            // row's. For example, if rows 3 and 4 share a section, row 3 gets the title and row 4
            // gets null.
            val updatedHeader = position == 0 || content.header != items[position - 1].header
            val header = (if (!updatedHeader) null else (content.header as? GenericListItemSection)?.sectionTitle)
            with(holder.imageArticleView) {
                with(imageView) {
                    // A null or empty URL shows the placeholder drawable instead of loading an
                    // image.
                    if (article.imageUrl.isNullOrEmpty()) setImageResource(R.drawable.empty_article_image_holder)
                    else load(article.imageUrl) {
                        // Rounds all four corners with a radius of 8.
                        this.transformations(RoundedCornersTransformation(8f, 8f, 8f, 8f))
                    }
                }
                // HTML content is converted before display. Otherwise the raw text is shown.
                titleView.text = if (article.isHtml) {
                    article.content.fromHtml2()
                } else {
                    article.content
                }
                sourceView.text = article.source
                // Hidden first so that a recycled view never keeps an earlier row's date.
                dateView.visibility = View.GONE
                // The date is shown only when hasDate is false and the localized label is not
                // blank.
                if (!article.hasDate) {
                    val dateString = localizeOrDefault("", article.dateLabel)
                    if (dateString.isNotBlank()) {
                        dateView.visibility = View.VISIBLE
                        dateView.text = context.getString(R.string.event_on_day_with_name_format, dateString)
                    }
                }
                // The click listener receives this adapter and the row's arguments.
                setOnClickListener(ArticleActionListener(1, this@ArticlesAdapter, content.arguments))
                // Null except on a section's first row, where it is the section title.
                contentDescription = header
            }
        }
        is PlainArticleHolder -> {
            val content = items[position] as? GenericListItemContent ?: return
            val article = content.arguments?.getSerializable("ARTICLE_MODEL") as? ArticleDetails ?: return
            val updatedHeader = position == 0 || content.header != items[position - 1].header
            val header = (if (!updatedHeader) null else (content.header as? GenericListItemSection)?.sectionTitle)
            with(holder.articleView) {
                setArticle(article)
                // Plain rows use ArticleClickListener with 0, while image rows use
                // ArticleActionListener with 1.
                setOnClickListener(ArticleClickListener(0, this@ArticlesAdapter, content.arguments))
                contentDescription = header
            }
        }
        else -> super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Shared by both article views: full width, with height fitting the content.
        val layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // These codes mirror getItemViewType. Any other code is left to the base adapter.
        return when (viewType) {
            1001 -> ImageArticleHolder(
                    ArticleWithImageView(parent.context).apply { this.layoutParams = layoutParams }
            )
            1002 -> PlainArticleHolder(
                    ArticleView(parent.context).apply { this.layoutParams = layoutParams }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
