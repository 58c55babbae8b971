/*
 * Gives timetable.TimetableEntry the name TimetableUiModel in this package.
 */
package app.timetable3

typealias TimetableUiModel = timetable.TimetableEntry
