package app.calendar

/**
 * Thrown when the date pick dialog is cancelled.
 */
class DatePickCancelledException:Exception("Date Pick Dialog cancelled")
