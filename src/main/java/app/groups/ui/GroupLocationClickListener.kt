/*
 * Kind 0 opens a map at the coordinates of the room in the GroupEvent tagged on the clicked view,
 * labelled with the localized room name. Any other kind switches a TimetableView to another week,
 * scrolls it fully right and then calls collectModel.
 */
package app.groups.ui

import android.view.View
import app.calendar.IntentLauncher
import app.calendar.localizeOrDefault
import app.groups.model.GroupEvent
import timetableview.TimetableFilter
import timetableview.TimetableView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class GroupLocationClickListener(val owner: Any, val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as GroupFragment
                if (v != null) {
                    val data = v.tag as GroupEvent?
                    val coordinates = data?.room?.location
                    val locationName = localizeOrDefault("", data?.room?.name)
                    // Without a tag, a room or a location, the click does nothing.
                    if (coordinates != null) {
                        val context = fragment.requireContext()
                        IntentLauncher.openMap(coordinates.latitude, coordinates.longitude, locationName, context)
                    }
                }
            }
            else -> {
                val view = owner as TimetableView
                view.onFilterChanged(TimetableFilter.ANOTHER_WEEK)
                view.getHorizontalScrollView().fullScroll(View.FOCUS_RIGHT)
                view.collectModel()
            }
        }
    }
}
