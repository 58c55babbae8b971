/*
 * Routes a click by switchPart: 0 passes article as a Bundle to an ArticleListItem's action, and
 * any other value opens onItemClick as a URL.
 */
package app.articles.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.calendar.IntentLauncher

class ArticleClickListener(
    private val switchPart: Int,
    private val onItemClick: Any,
    private val article: Any?
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (switchPart) {
            0 -> {
                // Argument types must match the branch, because a mismatch makes these casts throw
                // ClassCastException.
                val item = onItemClick as ArticleListItem
                item.action(article as Bundle?)
            }

            else -> {
                IntentLauncher.openUrl(
                    article as Context, onItemClick as String
                )
            }
        }
    }
}
