/*
 * Opens a room timetable screen from a building screen when given a bundle with a room id. It
 * hides the keyboard, builds the fragment with that room id and the building's id as arguments,
 * and adds it through the parent fragment manager with default settings.
 */
package app.buildings.rooms

import android.os.Bundle
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment

class OpenRoomTimetableHandler(
    private val buildingFragment: BuildingFragment
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        FragmentNavigation.hideKeyboard(buildingFragment.binding.root)

        val roomTimetableFragment = RoomTimetableFragment().apply {
            arguments = bundleOf(
                "room_id" to bundle.getString(
                    "room_id"
                ),
                "building_id" to buildingFragment.buildingId
            )
        }

        FragmentNavigation.addFragmentWithDefaults(roomTimetableFragment, buildingFragment.parentFragmentManager)
    }
}
