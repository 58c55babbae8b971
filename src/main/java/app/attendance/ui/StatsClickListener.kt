/*
 * Chooses its action by kind: 0 expands or collapses an AttendanceStatsView's group_details,
 * rotating the arrow and setting its description to the next action, while any other kind calls
 * handleClick on a DetailFragment. If target is not of the type kind expects, the cast throws
 * ClassCastException.
 */
package app.attendance.ui

import android.view.View
import android.view.ViewGroup
import app.calendar.collapse
import app.calendar.expand
import app.calendar.rotateArrow
import app.payments.views.DetailFragment
import pl.edu.velvaro.mobilny.R

class StatsClickListener(
    val kind: Int,
    val target: ViewGroup
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (kind) {
            0 -> {
                val t = target as AttendanceStatsView
                val statsView = t.binding.groupDetails
                val arrowView = t.binding.btnExpand
                // A view that is GONE or INVISIBLE counts as collapsed and is expanded.
                when (statsView.visibility) {
                    View.VISIBLE -> {
                        arrowView.contentDescription = t.context.getString(R.string.feature_expand)
                        statsView.collapse()
                    }
                    else -> {
                        statsView.expand(t.binding.root)
                        arrowView.contentDescription = t.context.getString(R.string.feature_collapse)
                    }
                }
                arrowView.rotateArrow()
            }
            else -> {
                val t = target as DetailFragment
                t.handleClick()
            }
        }
    }
}
