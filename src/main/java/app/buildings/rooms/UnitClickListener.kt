package app.buildings.rooms

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import buildings.BuildingLink
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

/**
 * Opens the unit page for a unit linked from a room timetable.
 */
class UnitClickListener(
    private val unit: BuildingLink,
    private val fragment: RoomTimetableFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val unitFragment = UnitFragment().apply {
            arguments = bundleOf(
                "UNIT_ID" to unit.unitId
            )
        }

        // Passes false (no back stack entry), unlike the room timetable handler, which uses the default.
        FragmentNavigation.addFragmentWithDefaults(unitFragment, fragment.parentFragmentManager, false)
    }
}
