/*
 * Plain settings: optional default start and end, and before/after hour counts with maximums.
 */
package app.schedule

data class Configuration(
    val defaultStart: Int? = null,
    val defaultEnd: Int? = null,
    val hoursBefore: Int = 1,
    val hoursAfter: Int = 1,
    val maxHoursBefore: Int = 0,
    val maxHoursAfter: Int = 3,
)
