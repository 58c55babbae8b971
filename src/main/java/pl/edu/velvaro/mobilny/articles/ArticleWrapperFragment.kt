/*
 * Pages through a list of articles in a ViewPager and opens at the article whose id matches the
 * "ARTICLE_ID" argument. onCreateView inflates the layout once and reuses it afterwards.
 * onViewCreated skips setup for a reused view. Otherwise it turns the argument list into
 * ArticleModels and hands them to ArticlePagerAdapter.
 */
package pl.edu.velvaro.mobilny.articles

import app.articles.ui.ArticlePagerAdapter
import app.articles.ui.DepthPageTransformer
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.articles.models.ArticleModel
import pl.edu.velvaro.mobilny.articles.models.ArticlesListItemArticle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

class ArticleWrapperFragment : Fragment() {
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (viewInitialized) {
      return
    }

    val selectedId = arguments?.getString("ARTICLE_ID")
    val data = arguments?.getSerializable("ARTICLE_OBJECT") as List<*>?

    // The list may hold either full articles or list items wrapping them
    val dataProto: List<ArticleModel> = when (data?.firstOrNull()) {
      is ArticlesListItemArticle -> (data as List<ArticlesListItemArticle>).mapNotNull { it.article }
      is ArticleModel -> data as List<ArticleModel>
      else -> emptyList()
    }

    val pager: ViewPager = fragmentView!!.findViewById(R.id.vpPager)
    val fragmentManager = childFragmentManager
    val adapter = ArticlePagerAdapter(dataProto.size, fragmentManager, dataProto)

    pager.adapter = adapter
    pager.pageMargin = 40
    pager.setPageTransformer(true, DepthPageTransformer())

    // Falls back to the first page when the id is null or matches no article.
    var selectedIndex = 0
    for (i in dataProto.indices) {
      if (dataProto[i].id == selectedId) {
        selectedIndex = i
        break
      }
    }
    pager.currentItem = selectedIndex
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // A non-null fragmentView means the layout was inflated before and is being reused.
    viewInitialized = fragmentView != null
    // The toolbar title is set on every view creation, including when the view is reused.
    requireActivity().findViewById<Toolbar>(R.id.toolBar).setTitle(R.string.article_title)
    if (!viewInitialized) {
      fragmentView = inflater.inflate(R.layout.article_wrapper, container, false)
    }
    return fragmentView
  }

  private var fragmentView: View? = null

  private var viewInitialized = false
}
