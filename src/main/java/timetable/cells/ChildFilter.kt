/*
 * Function object that accepts a view only when it is an HourLabelView.
 */
package timetable.cells

import android.view.View

object ChildFilter : (View) -> Boolean {
    override fun invoke(v: View) = v is HourLabelView
}
