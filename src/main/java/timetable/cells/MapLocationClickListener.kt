/*
 * On click, passes the stored coordinates and faculty name, with the owner's context, to
 * IntentLauncher.openMap; the clicked view is ignored.
 */
package timetable.cells

import android.view.View
import app.calendar.IntentLauncher

class MapLocationClickListener(
    private val latitude: Float,
    private val longitude: Float,
    private val facultyName: String,
    private val owner: TimetableEventView
) : View.OnClickListener {
    override fun onClick(v: View) = IntentLauncher.openMap(
        latitude,
        longitude,
        facultyName,
        owner.context
    )
}
