package app.attendance.ui

import android.view.View
import android.widget.ImageView
import app.calendar.collapse
import app.calendar.expand
import app.calendar.rotateArrow
import pl.edu.velvaro.mobilny.R

/**
 * Kind 0 of DetailClickListener and StatsClickListener (their other kinds need screens not in the
 * build): opens or closes a card's [details], the arrow's description naming the next action.
 */
fun toggleSection(details: View, arrow: ImageView, root: View) {
    when (details.visibility) {
        View.VISIBLE -> {
            arrow.contentDescription = root.context.getString(R.string.feature_expand)
            details.collapse()
        }
        else -> {
            details.expand(root)
            arrow.contentDescription = root.context.getString(R.string.feature_collapse)
        }
    }
    arrow.rotateArrow()
}
