package time

/** Minute-of-day arithmetic for the timetable grid. */
object HourClamp {
    /** [minutes] moved by whole [hours]: 545 plus 1 gives 605. */
    fun plusHours(minutes: Int, hours: Int): Int = minutes + 60 * hours
}
