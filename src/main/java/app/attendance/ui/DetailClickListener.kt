/*
 * Chooses its action by kind: 0 toggles an AttendanceDetailView's details, 1 forwards to a
 * DetailFragment, and any other value resets a UsosMailUnitSelectFragment's search. target is cast
 * to the type that kind requires, so a mismatch throws ClassCastException.
 */
package app.attendance.ui

import android.view.View
import app.calendar.collapse
import app.calendar.expand
import app.calendar.rotateArrow
import app.payments.views.DetailFragment
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailUnitSelectFragment

class DetailClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val t = target as AttendanceDetailView
                val detailsView = t.binding.groupDetails
                val arrowView = t.binding.btnExpand
                when (detailsView.visibility) {
                    View.VISIBLE -> {
                        // The content description names what the next click will do; the arrow
                        // rotates on both paths.
                        arrowView.contentDescription = t.context.getString(R.string.feature_expand)
                        detailsView.collapse()
                    }
                    else -> {
                        detailsView.expand(t.binding.root)
                        arrowView.contentDescription = t.context.getString(R.string.feature_collapse)
                    }
                }
                arrowView.rotateArrow()
            }
            1 -> {
                val t = target as DetailFragment
                t.handleClick()
            }
            else -> {
                val t = target as UsosMailUnitSelectFragment

                // Clears the query without submitting, applies the empty filter, then collapses
                // the search view.
                t.filterText = ""
                t.searchView.setQuery(t.filterText, false)

                t.applySearchQuery(t.filterText)
                t.searchView.onActionViewCollapsed()
            }
        }
    }
}
