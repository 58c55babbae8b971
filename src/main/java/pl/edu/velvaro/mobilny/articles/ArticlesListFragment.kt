/*
 * Shows the news with a three-way filter above the base class's list. createMainView moves that
 * list into a layout under the selector. The filter callbacks set articleFilter, whose setter
 * rebuilds the items from the loaded model. buildElements and onListItemClick both use
 * shownArticles, so the pager opened on a tap gets exactly the articles the list shows.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.articles.model.ArticleDetails
import app.articles.ui.AllFilterCallback
import app.articles.ui.ArticleFilter
import app.articles.ui.ArticleViewType
import app.articles.ui.ArticlesAdapter
import app.articles.ui.FacultiesFilterCallback
import app.articles.ui.UniversityFilterCallback
import app.calendar.FragmentNavigation
import app.calendar.localizeOrDefault
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.ui.binding.ArticlesBinding
import model.LocalizedText
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.articles.models.ArticleModel
import pl.edu.velvaro.mobilny.base.UsosListFragment

/**
 * The news list (drawer, dashboard): All / University / Faculties filters above the articles,
 * newest first; a tapped article opens the pager over the shown ones.
 */
class ArticlesListFragment : UsosListFragment<ArticlesViewModel, ArticlesModel>(ArticlesViewModel::class) {
    override val titleResId = R.string.menu_articles
    override val checkedItemId = R.id.nav_articles
    override val emptyMessageRes = R.string.news_empty

    /**
     * Set in createMainView; reading it earlier throws.
     */
    lateinit var binding: ArticlesBinding

    /** The chosen filter; choosing one lists the loaded news again through it. */
    var articleFilter = ArticleFilter.ALL
        set(value) {
            field = value
            // Before the first load there is no data, so only the filter is stored.
            viewModel.modelData.value?.let { bindModel(it) }
        }

    override fun createMainView(inflater: LayoutInflater, parent: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        // The list of the base class, under the filter selector
        val list = super.createMainView(inflater, parent, savedInstanceState)
        // A view can have only one parent, so the list is detached before it goes into the
        // container.
        parent.removeView(list)
        val container = inflater.inflate(R.layout.fragment_articles, parent, false) as LinearLayout
        // Zero height with a weight of 1 lets the list fill the space under the selector.
        container.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        binding = ArticlesBinding(container, recyclerView, container.findViewById(R.id.selectorView))
        binding.selectorView.setItems(listOf(
            R.string.news_filter_all to AllFilterCallback(this),
            R.string.news_filter_university to UniversityFilterCallback(this),
            R.string.news_filter_faculties to FacultiesFilterCallback(this),
        ))
        // The container becomes the main view in place of the bare list.
        mainView = container
        return container
    }

    /** University: the articles of units other than the user's faculties; Faculties: those of the user's faculties. */
    private fun shownArticles(model: ArticlesModel): List<ArticleModel> = when (articleFilter) {
        ArticleFilter.ALL -> model.articles
        // An article without a faculty counts as University, because a null id is never in the
        // set.
        ArticleFilter.UNIVERSITY -> model.articles.filter { it.faculty?.id !in model.facultyIds }
        ArticleFilter.FACULTIES -> model.articles.filter { it.faculty?.id in model.facultyIds }
    }

    override fun buildElements(model: ArticlesModel): List<ListItem> = shownArticles(model).map { article ->
        val title = localizeOrDefault("", article.title)
        val source = localizeOrDefault("", article.faculty?.name)
        val eventStart = article.event?.start
        // A non-blank image address gives the big layout. The date is the publish text before its
        // first space (all of it when there is no space) and is shown only when there is no event;
        // otherwise the event start becomes the label in both languages.
        val details = ArticleDetails(
            type = if (article.imageUrl.isNotBlank()) ArticleViewType.ARTICLE_BIG else ArticleViewType.ARTICLE_SMALL,
            title = title,
            isTitleHtml = article.isHtml,
            content = title,
            isHtml = article.isHtml,
            source = source,
            date = article.publishedAt.orEmpty().substringBefore(' '),
            hasDate = eventStart == null,
            dateLabel = eventStart?.let { LocalizedText(it, it) },
            imageUrl = article.imageUrl,
        )
        // ARTICLE_MODEL carries the prepared details; ARTICLE_ID is what a tap reads back.
        GenericListItemContent(title, source, arguments = bundleOf("ARTICLE_ID" to article.id, "ARTICLE_MODEL" to details))
    }

    /**
     * Taps reach onListItemClick with the item's arguments bundle.
     */
    override fun createAdapter(elements: List<ListItem>) = ArticlesAdapter(elements, this::onListItemClick)

    override fun onListItemClick(bundle: Bundle) {
        // Without loaded data a tap does nothing.
        val shown = shownArticles(viewModel.modelData.value ?: return)
        FragmentNavigation.addFragmentWithDefaults(ArticleWrapperFragment().apply {
            // An ArrayList is used because a bundle needs a Serializable list; the tapped id
            // travels with the whole shown list.
            arguments = bundleOf("ARTICLE_ID" to bundle.getString("ARTICLE_ID"), "ARTICLE_OBJECT" to ArrayList(shown))
        }, parentFragmentManager)
    }
}
