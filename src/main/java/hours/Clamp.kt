package hours

import time.HourClamp

/** These minutes moved by whole [hours] ([HourClamp.plusHours]). */
fun Int.clamp(hours: Int): Int = HourClamp.plusHours(this, hours)
