/*
 * Opens or closes an expandable row on click. The mode picks the kind of target: 0 casts it to
 * PointsRowView, and any other value casts it to NestedGroupView. Each branch reads the child
 * container's visibility to choose the direction, animates, swaps the arrow's accessibility text
 * between collapse and expand, then rotates the arrow.
 */
package ui.stats

import android.view.View
import android.view.ViewGroup

import app.calendar.ViewAnimations
import app.dorrolio.NestedGroupView

import pl.edu.velvaro.mobilny.R

/**
 * Mode 0 handles a [PointsRowView], any other mode a [NestedGroupView].
 */
class PointsClickListener(private val mode: Int, private val target: ViewGroup) :
    View.OnClickListener {

    /** A [PointsRowView]'s header (mode 0). */
    constructor(row: PointsRowView) : this(0, row)

    /**
     * Handles a view's dropdown rotation, collapse and expand behaviour.
     */
    override fun onClick(v: View) {
        // The mode must match the target's real type, or the cast throws ClassCastException.
        when (mode) {
            0 -> {
                val row = target as PointsRowView

                // Only GONE counts as collapsed. VISIBLE or INVISIBLE content is collapsed on
                // click.
                val canBeViewed = row.contentLayout.visibility == View.GONE

                val arrow = row.dropdownArrow
                if (canBeViewed) {
                    ViewAnimations.expand(
                        view = row.contentLayout,
                        parentView = row.cardView
                    )
                    arrow.contentDescription = row.context.getString(R.string.accessibility_category_collapse)
                    // The chart is refreshed only when the row expands, so statistics are first
                    // requested when a user opens the row.
                    row.refreshChart()
                } else {
                    ViewAnimations.collapse(view = row.contentLayout)
                    arrow.contentDescription = row.context.getString(R.string.accessibility_category_expand)
                }

                // The same rotation runs for both directions. The arrow's orientation matches the
                // content only while each click toggles exactly once.
                ViewAnimations.rotateArrow(
                    view = arrow
                )
            }
            else -> {
                val dorroLioLayout = target as NestedGroupView

                // Same GONE test as mode 0, applied to the binding's children container.
                val canBeViewed = dorroLioLayout.binding.childrenLayout.visibility == View.GONE

                val arrow = dorroLioLayout.binding.arrow
                if (canBeViewed) {
                    ViewAnimations.expand(
                        view = dorroLioLayout.binding.childrenLayout,
                        parentView = dorroLioLayout.binding.root
                    )
                    arrow.contentDescription = dorroLioLayout.context.getString(R.string.accessibility_category_collapse)
                } else {
                    ViewAnimations.collapse(view = dorroLioLayout.binding.childrenLayout)
                    arrow.contentDescription = dorroLioLayout.context.getString(R.string.accessibility_category_expand)
                }

                ViewAnimations.rotateArrow(
                    view = arrow
                )
            }
        }
    }
}
