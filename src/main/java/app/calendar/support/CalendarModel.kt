/*
 * Holds the calendar screen's state: the user's faculties, entries keyed by string per faculty,
 * registration and exam entries, and loaded months. All of these are empty by default, and the
 * update time is taken from AttendanceClock when the object is built.
 */
package app.calendar.support

import app.ui.ListModel
import clock.AttendanceClock
import java.io.Serializable
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.fac.Unit

data class CalendarUiModel(
        var userFaculties: List<Unit> = listOf(),
        var facultyEntries: Map<String, List<CalendarEntry>> = mapOf(),
        var registrationEntries: List<CalendarEntry> = listOf(),
        var examEntries: List<CalendarEntry> = listOf(),
        var loadedMonths: List<Calendar> = listOf(),
        override var lastUpdateTimestampMs: Long = AttendanceClock.nowMs()): Serializable, ListModel
