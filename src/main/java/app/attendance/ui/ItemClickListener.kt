/*
 * A click listener whose behaviour is chosen by kind, with data and owner cast to the types that
 * kind expects. Kind 0 expands or collapses an attendance mode group's item list; any other kind
 * opens GradesFragment for a cached course entry.
 */
package app.attendance.ui

import android.content.Context
import android.view.View
import app.bundle.BundleBuilder
import app.calendar.FragmentNavigation
import app.calendar.collapse
import app.calendar.expand
import app.calendar.rotateArrow
import app.dashboard.CachedCourseEntry
import dashboard.actions.ItemsAdapter
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.attendance.AttendanceModeGroup

class ItemClickListener(
	private val kind: Int,
	private val data: Any,
	private val owner: Any
) : View.OnClickListener {
	override fun onClick(view: View) {
		when (kind) {
			0 -> {
				(data as AttendanceModeGroup).let { group ->
					(owner as Context).let {
						with(group.binding) {
							// GONE means collapsed, so this branch expands the list, and the
							// description then names the next action, collapse, for screen
							// readers.
							if (itemsPresent.visibility == View.GONE) {
								itemsPresent.apply {
									expand(
										parentView = root
									)
								}
								expand.contentDescription = it.getString(R.string.viewdescription_collapse_section)
							} else {
								itemsPresent.apply {
									collapse()
								}
								expand.contentDescription = it.getString(R.string.viewdescription_expand_section)
							}
							// The arrow turns on both paths, so its direction stays in step with
							// the list state.
							expand.rotateArrow()
						}
					}
				}
			}
			else -> {
				(data as CachedCourseEntry).let {
					(owner as ItemsAdapter).let { viewFragment ->
						GradesFragment().apply {
							// The grade id is passed as EXAM_ID, and navigation goes through the
							// adapter's listener.
							setArguments(
								BundleBuilder.build(
									"EXAM_ID" to it.gradeId
								)
							)
						}.let {
							FragmentNavigation.addFragmentWithDefaults(it, viewFragment.listener)
						}
					}
				}
			}
		}
	}
}
