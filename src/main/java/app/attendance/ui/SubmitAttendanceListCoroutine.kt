/*
 * Asks the user to pick one of the modes in a selection dialog and, when the chosen identifier
 * equals modesResult, deletes the given attendance list.
 */
package app.attendance.ui

import app.calendar.FragmentNavigation
import lifecycle.LifecycleScopes
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

suspend fun AttendanceListFragment.submitAttendanceList(
	modes: List<  Pair<String, String>  >,
	modesResult: String,
	listId: AttendanceList
) {
	// Options are the second elements, identifiers the first ones
	val listModeSelected =
		FragmentNavigation.selectAsync(
			fragmentManager = fragmentManager,
			title = "",
			options = modes.map { it.second }.toTypedArray(),
			identifiers = modes.map { it.first }.toTypedArray()
		)
	// The deletion is launched in the fragment's lifecycle scope once it is created, rather than
	// run inside this suspend call.
	if (listModeSelected == modesResult) {
		LifecycleScopes.of(this@submitAttendanceList).launchWhenCreated {
			ListDeleteClickRef(this@submitAttendanceList).invoke(listId)
		}
	}
}
