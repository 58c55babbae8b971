/*
 * Turns the visible hour grid into precomputed vertical positions. For each visible hour it maps
 * the first and end minutes through the timeline to Y values. Single-minute hours also get
 * intermediate marks. currentY maps the present minute of day onto the same axis, so it can be
 * compared with the slot positions.
 */
package app.timetable2

import app.schedule.HourGrid
import app.schedule.SlotTimeline
import java.util.Calendar
import java.util.TimeZone

class TimetableMetadata(
  private val hoursMap: SlotTimeline,
  hoursOrganizer: HourGrid
) {

  data class Entry(
    val hour: HourGrid.Hour,
    val startY: Float,
    val endY: Float,
    val midPoints: List<Float>
  )

  val slots = hoursOrganizer.visibleHours.map { hour ->
    val startY = hoursMap.valueAt(hour.minutes.firstOrNull() ?: 0)
    val endY = hoursMap.valueAt(hour.endMinute)
    // Evenly spaced marks inside a single-hour slot
    val midPoints =
      if (hour.minutes.size != 1 || hoursMap.slotMinutes < 2) {
        listOf()
      } else {
        // Integer division: slotMinutes 4 gives 15, so three marks land at +15, +30 and +45.
        val deltaMinutes = 60 / hoursMap.slotMinutes
        var minute = hour.minutes.firstOrNull() ?: 0
        val midPoints = mutableListOf<Float>()
        repeat(hoursMap.slotMinutes - 1) {
          minute += deltaMinutes
          midPoints += hoursMap.valueAt(minute)
        }
        midPoints
      }
    Entry(hour, startY, endY, midPoints)
  }

  fun currentY(): Float {
    // The time zone is fixed, so the marker ignores the device zone.
    val cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Warsaw"))
    // Minute of day, e.g. 14:30 gives 870.
    val currentMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
    return hoursMap.valueAt(currentMinute)
  }
}
