/*
 * Runs one of two click actions chosen by kind. Kind 0 turns the GroupEvent tagged on the clicked
 * view into a calendar event. Its title is the localized course name and class type from the
 * fragment's view model, and its location is the localized room name plus room number. Any other
 * kind moves a TimetableView to the next week and scrolls it fully right.
 */
package app.groups.ui

import android.view.View
import app.calendar.IntentLauncher
import app.calendar.localizeOrDefault
import app.groups.model.GroupEvent
import timetableview.TimetableFilter
import timetableview.TimetableView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class GroupExportClickListener(
        val owner: Any,
        val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as GroupFragment
                if (v != null) {
                    val tag = v.tag as GroupEvent?
                    val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    if (tag != null) {
                        // The group value is asserted non-null. Nothing is added when the course
                        // or class type name is null, or when the event has no room.
                        val data = (fragment.viewModel as GroupViewModel).group.value!!
                        if (data.courseName != null && data.classTypeName != null) {
                            tag.room?.let {
                                try {
                                    IntentLauncher.addCalendarEvent(
                                            "${localizeOrDefault("", data.courseName)} - ${localizeOrDefault("", data.classTypeName)}",
                                            "${localizeOrDefault("", it.name)} ${it.roomNumber}",
                                            tag.startTime?.let { start -> timeFormat.parse(start)!!.time }
                                                    ?: 0L,
                                            tag.endTime?.let { end -> timeFormat.parse(end)!!.time } ?: 0L,
                                            fragment.requireContext()
                                    )
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val view = owner as TimetableView
                // The week change runs only while view.self is added and is neither removing nor
                // detached.
                if (!view.self.isRemoving && !view.self.isDetached && view.self.isAdded) {
                    view.onFilterChanged(TimetableFilter.NEXT_WEEK)
                    view.getHorizontalScrollView().fullScroll(View.FOCUS_RIGHT)
                }
            }
        }
    }
}
