/*
 * Function object that casts any view to HourLabelView, throwing ClassCastException for other view
 * types.
 */
package timetable.cells

import android.view.View

object ChildToHourMapper : (View) -> HourLabelView {
    override fun invoke(v: View) = v as HourLabelView
}
