/*
 * Dispatches a tap by kind. With 0, it opens the course's unit screen; with 1, it passes the
 * item's arguments to a generic list adapter; with any other value, it adds a timetable entry to
 * the device calendar. payload and target are untyped, so each branch casts them to the types its
 * kind needs, and a mismatch throws ClassCastException.
 */
package ui2

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import data.CourseModel
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import timetable.TimetableEntry
import timetable.cells.TimetableEventView
import app.calendar.FragmentNavigation
import app.calendar.IntentLauncher
import app.calendar.localizeOrDefault
import app.calendar.parseDateTime

class MultiActionClickListener(
    private val kind: Int,
    private val payload: Any,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val courseModel = payload as CourseModel
                val courseFragment = target as CourseFragment
                with(courseFragment) {
                    // A null or blank unit id means no navigation. Otherwise a UnitFragment
                    // holding the id under UNIT_ID is shown through parentFragmentManager.
                    val unitId = courseModel.unitId ?: ""
                    if (unitId.isNotBlank())
                        FragmentNavigation.navigateTo(
                            UnitFragment().apply {
                                arguments = bundleOf("UNIT_ID" to unitId)
                            },
                            parentFragmentManager
                        )
                }
            }
            1 -> {
                val adapter = payload as GenericListAdapter
                val content = target as GenericListItemContent
                adapter.onItemClick(content.arguments)
            }
            else -> {
                val lectureToInsert = payload as TimetableEntry
                val timetableItemView = target as TimetableEventView

                // listOfNotNull skips parts that come back null, so with both present the title
                // reads course name, " - ", class type name.
                val title = TextUtils.join(
                    " - ",
                    listOfNotNull(
                        localizeOrDefault("", lectureToInsert.course?.name),
                        localizeOrDefault("", lectureToInsert.course?.classTypeName)
                    )
                )
                val location = lectureToInsert.building
                // The room line is built the same way from the building name and room number.
                val room = TextUtils.join(
                    " - ",
                    listOfNotNull(
                        localizeOrDefault("", location?.name),
                        location?.roomNumber
                    )
                )
                // Both times are parsed from the entry's strings before addCalendarEvent receives
                // them with the view's context.
                val startDate = parseDateTime(0L, lectureToInsert.startTime)
                val endDate = parseDateTime(0L, lectureToInsert.endTime)
                IntentLauncher.addCalendarEvent(
                    title,
                    room,
                    startDate,
                    endDate,
                    timetableItemView.context
                )
            }
        }
    }
}
