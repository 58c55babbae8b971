/*
 * Toggles a grade row's detail panel on each click, choosing expand or collapse by whether the
 * content view is currently GONE.
 */
package common

import android.view.View
import android.widget.ImageView
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.R
import ui.stats.GradeRowView

/**
 * Opens or closes a grade row's details, turning its arrow; on opening the row's statistics chart
 * is refreshed (and so loaded the first time). A points row folds through ui.stats.PointsClickListener kind 0.
 */
class GradeClickListener private constructor(
    private val content: View,
    private val card: View,
    private val arrow: ImageView,
    private val refreshChart: () -> Unit,
) : View.OnClickListener {
    /**
     * Takes the content, card, arrow and chart refresh from one row, with the refresh bound to
     * that row.
     */
    constructor(row: GradeRowView) : this(row.contentLayout, row.cardView, row.dropdownArrow, row::refreshChart)

    override fun onClick(v: View) {
        if (content.visibility == View.GONE) {
            ViewAnimations.expand(content, card)
            // The description names the next action, so after expanding it reads as collapse.
            arrow.contentDescription = arrow.context.getString(R.string.accessibility_category_collapse)
            refreshChart()
        } else {
            ViewAnimations.collapse(content)
            arrow.contentDescription = arrow.context.getString(R.string.accessibility_category_expand)
        }
        // The arrow turns in both branches, so it follows every toggle.
        ViewAnimations.rotateArrow(arrow)
    }
}
