/*
 * Builds hour buckets over a minute range, the first rounded down to a whole hour (startMinute 135
 * starts at 120); later starts are stepped with HourClamp.plusHours, and visibleHours begins as
 * the same list object as hours.
 */
package app.schedule

import time.HourClamp

class HourGrid(startMinute: Int, endMinute: Int) {
    class Hour(
        minute: Int,
    ) {
        val endMinute: Int get() {
            return HourClamp.plusHours(minutes.lastOrNull() ?: 0, 1)
        }

        val minutes: ArrayList<Int> = arrayListOf(minute)
    }

    val hours: ArrayList<Hour> = ArrayList<Hour>().apply {
        var t = startMinute / 60 * 60
        while (t < endMinute)
            add(Hour(t).also { t = HourClamp.plusHours(t, 1) })
    }

    var visibleHours: MutableList<Hour> = hours
}
