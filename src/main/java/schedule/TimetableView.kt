/*
 * Two aliases only; the real types live in timetableview and change there.
 */
package schedule

/** The timetable screen's names under the package DetailsClickListener imports them from. */
typealias TimetableView = timetableview.TimetableView
typealias TimetableFilter = timetableview.TimetableFilter
