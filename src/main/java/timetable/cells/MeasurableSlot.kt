/*
 * A ScheduleElement that a layout can measure at a given width and then place with a float frame.
 */
package timetable.cells

import android.graphics.RectF
import app.schedule.ScheduleElement

interface MeasurableSlot : ScheduleElement {
    fun measureHeight(availableWidth: Float): Float

    fun setFrame(frame: RectF)
}
