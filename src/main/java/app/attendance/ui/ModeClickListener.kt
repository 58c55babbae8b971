/*
 * A click listener that switches on kind. Kind 0 reports the checked attendance mode of an
 * AttendanceModeSelectorView to a result callback; any other kind opens UnitFragment for a unit
 * search result.
 */
package app.attendance.ui

import android.view.View
import app.base.ActivityCallbacks
import app.bundle.BundleBuilder
import app.calendar.FragmentNavigation
import app.search.items.UnitSearchResult
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.units.UnitFragment

class ModeClickListener(
	private val kind: Int,
	private val data: Any,
	private val owner: Any
): View.OnClickListener {
	override fun onClick(view: View) {
		when (kind) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				val listener = data as (AttendanceListMode?) -> Unit
				val selector = owner as AttendanceModeSelectorView
				// firstOrNull follows modeButtons order and yields null when nothing is checked.
				listener(selector.modeButtons.firstOrNull { it.second.isChecked }?.first)
			}
			else -> {
				(data as UnitSearchResult).let { attendanceMode ->
					(owner as ActivityCallbacks).let { activity ->
						if (attendanceMode.model.id?.isNotBlank() == true) {
							// Reached only for a non-null, non-blank id; a null id makes the
							// comparison false.
							UnitFragment().apply {
								setArguments(
									BundleBuilder.build("UNIT_ID" to attendanceMode.model.id)
								)
							}.let {
								FragmentNavigation.addFragmentWithDefaults(it, activity)
							}
						}
					}
				}
			}
		}
	}
}
