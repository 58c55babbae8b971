/*
 * Dispatches a click to one of three behaviours, chosen by kind, on an untyped data object. Kind 1
 * treats data as an article fragment and adds its event to the calendar. Kind 2 toggles an
 * expandable info view and rotates its arrow. Any other kind resets a timetable to today. Each
 * branch casts data to its expected type, so a mismatched kind and data pair throws
 * ClassCastException.
 */
package app.ui.listeners2

import android.view.View
import androidx.core.view.isVisible
import app.calendar.IntentLauncher
import app.calendar.ViewAnimations
import app.calendar.localizeOrDefault
import app.calendar.parseDateTime
import timetableview.TimetableFilter
import timetableview.TimetableView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.articles.ArticleFragment
import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView

/**
 * Click listener that runs one of several behaviours on [data], selected by [kind].
 */
class ViewClickHandler(
  private val data: Any,
  private val kind: Int
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      1 -> {
        data as ArticleFragment
        val event = data.model.event
        // With no event nothing happens; missing building, start or end fall back to empty
        // strings.
        if (event != null) {
          val title = localizeOrDefault("", data.model.title)
          val location = data.model.event?.building ?: ""
          val start = data.model.event?.start ?: ""
          val end = data.model.event?.end ?: ""
          IntentLauncher.addCalendarEvent(
            title, location, parseDateTime(0L, start), parseDateTime(0L, end), data.requireContext()
          )
        }
      }

      2 -> {
        data as ExpandableHtmlInfoView
        val visibility = ExpandableHtmlInfoView.DEFAULT_STYLE
        val topDivider = data.findViewById<View>(R.id.top_divider)
        val expandable = data.expandableContainer
        // GONE counts as collapsed; INVISIBLE counts as expanded and will be collapsed.
        val isCollapsed = expandable.visibility == View.GONE
        val arrow = data.arrowIcon
        if (isCollapsed) {
          // Expanding needs the top divider too; a layout without it throws on the non-null
          // assertion.
          ViewAnimations.expand(data.expandableContainer, topDivider!!)
          // The description names the next action, so it flips with each state.
          arrow.contentDescription = data.context.getString(R.string.collapse_button_content_desc)
        } else {
          ViewAnimations.collapse(expandable)
          arrow.contentDescription = data.context.getString(R.string.expand_button_content_desc)
        }
        ViewAnimations.rotateArrow(arrow)
      }

      else -> {
        data as TimetableView
        // Clicks are ignored while loading, refreshing or before model data exists.
        if (data.self.wrapperBinding.progressBar.isVisible || data.self.wrapperBinding.refreshLayout.isRefreshing ||
          data.self.viewModel.modelData.value == null
        ) return
        data.onFilterChanged(TimetableFilter.TODAY)
        // After switching to today, the view scrolls back to its left edge.
        data.getHorizontalScrollView().fullScroll(View.FOCUS_LEFT)
      }
    }
  }
}
