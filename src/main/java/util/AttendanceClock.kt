package util

/** [time.AttendanceClock] under the name this package's importers use. */
typealias AttendanceClock = time.AttendanceClock
