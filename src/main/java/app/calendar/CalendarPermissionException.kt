package app.calendar

/** The device calendar can't be read or written: the calendar permissions are not granted. */
class CalendarPermissionException : Exception("Calendar permission not granted")
