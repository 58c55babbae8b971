package app.articles.ui

import android.os.Bundle

/** A row of the news list that acts when tapped (ArticleClickListener kind 0). */
fun interface ArticleListItem {
    fun action(arguments: Bundle?)
}
