package app.articles.ui

import adapters.SelectableAdapter
import android.os.Bundle

/** A list whose tapped row acts (ArticleClickListener kind 0): the news list, a [SelectableAdapter]. */
typealias ArticleListItem = SelectableAdapter

/** [SelectableAdapter.onItemSelected] under the name ArticleClickListener calls. */
fun ArticleListItem.action(arguments: Bundle?) = onItemSelected(arguments)
