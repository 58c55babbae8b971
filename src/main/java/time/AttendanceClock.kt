/*
 * Wall-clock milliseconds since the epoch; now and nowMs return the same value.
 */
package time

/** The clock that stamps attendance lists. */
object AttendanceClock {
    fun nowMs() = System.currentTimeMillis()

    fun now() = nowMs()
}
