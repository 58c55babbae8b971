/*
 * Routes a click by integer action code, casting subject and owner to the types that code expects:
 * 0 toggles exam statistics, 1 passes a bundle to an articles adapter's selection, and other codes
 * run a callback in a loading state that finally clears even if it throws.
 */
package app.examreport

import adapters.SelectableAdapter
import android.os.Bundle
import android.view.View
import app.articles.ui.ArticlesAdapter
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.evdatra.views.SimpleHtmlInfoView

class ArticleActionListener(
    private val action: Int,
	private val subject: Any?,
	private val owner: Any?
) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (action) {
			0 -> (subject as ExamReportView).toggleStatistics(owner as ExamReport)
			1 -> {
				val adapter: SelectableAdapter = subject as ArticlesAdapter
				val bundle = owner as Bundle?
				adapter.onItemSelected(bundle)
			}
			else -> {
				val infoView = subject as SimpleHtmlInfoView
				@Suppress("UNCHECKED_CAST")
				val callback = owner as (() -> Unit)?
				try {
					infoView.setLoading(true)
					callback?.invoke()
				} finally {
					infoView.setLoading(false)
				}
			}
		}
	}
}
