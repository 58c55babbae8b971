/*
 * Row click listener whose meaning of target and extra depends on kind. Kind 0 treats them as a
 * model holder and activity callbacks and opens a survey screen. Any other kind treats them as an
 * adapter and list item content and forwards the item's arguments. A wrong pairing fails on the
 * casts.
 */
package app.ui.rows

import android.view.View
import app.calendar.addFragmentWithDefaults
import app.calendar.hasText
import app.fragments.ActivityCallbacks
import app.genericlist.GenericListItemContent
import app.grades.ListItemAdapter
import app.model.ModelHolder
import app.utils.BundleBuilder
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class RowClickHandler(
  private val kind: Int,
  private val target: Any,
  private val extra: Any
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val holder = target as ModelHolder
        val callbacks = extra as ActivityCallbacks

        // A blank survey id leaves the click without effect.
        if (holder.surveyId.hasText()) {
          val fragment = SurveyFragment()
          // The survey id travels under the SURVEY_ID argument key.
          fragment.arguments = BundleBuilder.build("SURVEY_ID" to holder.surveyId)
          addFragmentWithDefaults(fragment, callbacks)
        }
      }
      else -> {
        val adapter = target as ListItemAdapter
        val itemContent = extra as GenericListItemContent
        adapter.onItemClick(itemContent.arguments)
      }
    }
  }
}
