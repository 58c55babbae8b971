/*
 * A click listener that closes its dialog and opens the room's timetable, passing the ids and the
 * date in a bundle.
 */
package dialog

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import app.calendar.formatDate
import java.util.Calendar

/** Opens the room's timetable at the entry's date. */
class RoomClickListener(
    private val dialog: DialogFragment,
    private val roomId: String,
    private val buildingId: String,
    private val date: Calendar?,
) : View.OnClickListener {
    /**
     * A null date still puts the "date" key, with a null value. Otherwise the date is formatted as
     * yyyy-MM-dd.
     */
    override fun onClick(v: View?) = dialog.openScreen(
        RoomTimetableFragment(),
        bundleOf(
            "room_id" to roomId,
            "building_id" to buildingId,
            "date" to date?.let { formatDate(it.time, "yyyy-MM-dd") },
        )
    )
}
