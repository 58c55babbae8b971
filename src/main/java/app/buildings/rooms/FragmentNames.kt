package app.buildings.rooms

import android.content.Context
import androidx.fragment.app.Fragment
import timetableview.TimetableFilter
import timetableview.TimetableView

/** The fragment's context under the name this package's listeners call it by. */
internal fun Fragment.V(): Context = requireContext()

/** Switches the timetable to [filter], as the filter bar does. */
internal fun TimetableView.setFilter(filter: TimetableFilter) = onFilterChanged(filter)
