/*
 * Handles a click in one of two ways, chosen by the action type given at construction: 0 moves a
 * calendar view forward one month, and any other value toggles a StudentPointsItemView's
 * expandable section. Each branch casts target to the view type it expects, so a mismatched pair
 * throws a ClassCastException.
 */
package app.grades.clicks

import android.view.View
import android.view.ViewGroup
import com.github.evdevel.colorfulcalendar.CalendarView
import app.tests.ui.StudentPointsItemView
import app.calendar.ViewAnimations

class ExpandableClickListener(val actionType: Int, val target: ViewGroup) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            // Click on the calendar view
            0 -> (target as CalendarView).showNextMonth()
            else -> {
                val expandableSectionView = target as StudentPointsItemView
                // Only a section whose visibility is GONE expands and triggers onExpanded; any
                // other visibility collapses it, and the arrow rotates in both cases.
                if (expandableSectionView.currentState.visibility == View.GONE) {
                    ViewAnimations.expand(expandableSectionView.currentState, expandableSectionView)
                    expandableSectionView.onExpanded()
                } else {
                    ViewAnimations.collapse(view = expandableSectionView.currentState)
                }
                ViewAnimations.rotateArrow(expandableSectionView.arrowImage)
            }
        }
    }

}
