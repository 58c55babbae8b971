/*
 * Handles clicks by an integer id: id 0 toggles the room header of a room timetable screen between
 * a short and a detailed form, id 1 shows a snackbar saying registration is not yet supported, and
 * any other id sets a timetable's filter to week. The fragment argument is untyped and cast in
 * each branch. The toggle reads and flips the fragment's roomHeaderCollapsed flag, so that stored
 * flag decides which layout the next click applies.
 */
package app.buildings.rooms

import android.view.View
import app.calendar.rotateArrow
import app.calendar.showSnackbar
import courses.registration.CourseRegistrationView
import schedule.TimetableFilter
import schedule.TimetableView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableViewModel

class DetailsClickListener(
    private val fragment: Any,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val roomTimetableFragment = fragment as RoomTimetableFragment
                val isRoomHeaderCollapsed = roomTimetableFragment.roomHeaderCollapsed
                val attributeViews = roomTimetableFragment.attributeViews
                val contentViews = roomTimetableFragment.contentViews

                // A true flag hides the content and attribute views, shows only the
                // room-with-number line and sets the flag false, and the else branch does the
                // reverse, so clicks alternate.
                if (isRoomHeaderCollapsed) {
                    contentViews.forEach { it.visibility = View.GONE }
                    attributeViews.forEach { it.visibility = View.GONE }
                    roomTimetableFragment.binding.apply {
                        textViewRoomWithNumber.visibility = View.VISIBLE
                        iconExpandDetails.contentDescription = roomTimetableFragment
                            .V()
                            .getString(R.string.room_timetable_collapse)
                    }

                    roomTimetableFragment.roomHeaderCollapsed = false
                } else {
                    contentViews.forEach { it.visibility = View.VISIBLE }
                    val room = (roomTimetableFragment.viewModel as RoomTimetableViewModel)
                        .roomTimetableData.value?.room
                    // Attribute views come back only if the room loaded in the view model has at
                    // least one attribute, and stay hidden while the data or room is null.
                    if (room?.attributes?.isNotEmpty() == true)
                        attributeViews.forEach { it.visibility = View.VISIBLE }

                    listOf(
                        roomTimetableFragment.binding.textViewRoomDetails,
                        roomTimetableFragment.binding.textViewRoomInfo
                    ).forEach {
                        // The detail and info texts show only when non-blank, so empty fields take
                        // no space.
                        it.visibility = if (it?.text.isNullOrBlank()) View.GONE else View.VISIBLE
                    }

                    roomTimetableFragment.binding.apply {
                        textViewRoomWithNumber.visibility = View.GONE
                        iconExpandDetails.contentDescription = roomTimetableFragment
                            .V()
                            .getString(R.string.details)
                    }
                    roomTimetableFragment.roomHeaderCollapsed = true
                }

                // The arrow rotates on every toggle, in either direction, keeping it in step with
                // the alternating state.
                roomTimetableFragment.binding.iconExpandDetails.rotateArrow()
            }
            1 -> {
                val enroll = fragment as CourseRegistrationView
                enroll.binding.root.showSnackbar(
                    enroll.context
                        .getString(R.string.registration_not_yet_supported),
                    0
                )
            }
            else -> {
                val timetable = fragment as TimetableView
                timetable.setFilter(TimetableFilter.WEEK)
            }
        }
    }
}
