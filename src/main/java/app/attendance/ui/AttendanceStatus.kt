package app.attendance.ui

/** The mode a group of marked students shows, in the order of the AttendanceModeGroup styleable's mode enum. */
enum class AttendanceStatus { PRESENT, INTRAMURAL, REMOTE, JUSTIFIED, ABSENT }
