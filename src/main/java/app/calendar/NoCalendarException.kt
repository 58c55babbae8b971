package app.calendar

/** The device has no calendar to add events to. */
class NoCalendarException(message: String) : Exception(message)
