/*
 * Builds an AlertDialog that shows one timetable entry: its time range, title, course, activity
 * type, up to three people and, unless hidden, its building, address and room. The layout is
 * inflated and bound, then filled from the model, and click listeners for the map, actions, course
 * panel and room are attached only when the values each one needs are present. A null model leaves
 * the inflated layout unfilled. The hideLocation flag hides every location view, and entryDate is
 * used only by the room listener.
 */
package pl.edu.velvaro.mobilny.timetable

import app.buildings.rooms.ActionClickListener
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import app.ui.listeners.ColorResolvers
import databinding.CalendarDetailDialogBinding
import dialog.LocationClickListener
import dialog.RoomClickListener
import dialog.TimetablePanelClickListener
import html.HtmlFormatter
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import timetable.TimetableEntry
import app.calendar.support.DateFormatter
import utils.getLocalizedText
import app.calendar.localizeOrDefault
import app.calendar.parseCalendar
import java.util.Calendar

/**
 * All constructor parameters default, so the fragment can be created with no arguments. In that
 * case the model is null and the dialog shows the bare layout.
 */
class TimetableEntryDialogFragment @JvmOverloads constructor(
    private val model: TimetableEntry? = null,
    private val hideLocation: Boolean = false,
    val entryDate: Calendar? = null
) : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity

        // When the fragment has no activity, the elvis branch throws IllegalStateException instead
        // of returning a dialog.
        return activity?.let {
            val inflater = it.layoutInflater
            val builder = AlertDialog.Builder(it)

            // The layout is inflated with a null parent, which is why the InflateParams lint check
            // is suppressed above.
            val view = inflater.inflate(R.layout.calendar_detail_dialog, null) as ViewGroup
            model?.let {
                val building = model.building
                val buildingName = localizeOrDefault("", building?.name)
                // Missing coordinates become 0f. The check further down treats 0f as having no
                // location.
                val location = (building?.location?.latitude ?: 0f) to (building?.location?.longitude ?: 0f)
                val course = model.course

                val courseId = course?.id
                val buildingId = building?.buildingId
                val roomId = building?.roomId
                val roomNumber = building?.roomNumber
                // Meetings list their participants and every other type lists its lecturers. This
                // list feeds the group members text.
                val generationType = if (model.activityType == ActivityType.MEETING) {
                    model.participants
                } else {
                    model.lecturers
                }

                // Throws when a view required by the layout is missing
                val binding = CalendarDetailDialogBinding.bind(view)
                val title = model.title

                val color = ColorResolvers.colorProvider(title, view.context)
                view.setBackgroundColor(color.toInt())
                view.contentDescription = view.context.getString(R.string.timetable_activity)
                // Both times are formatted as HH:mm. A missing start becomes an empty string, so
                // an entry with only an end at 10:30 shows "-10:30", and one with neither time
                // shows "-".
                val formattedStartHour = model.startTime?.let(::parseCalendar)?.let { DateFormatter.formatDate(it, "getTime(...)", "HH:mm") } ?: ""
                val formattedEndHour = model.endTime?.let(::parseCalendar)?.let { DateFormatter.formatDate(it, "getTime(...)", "HH:mm") }

                val imageButtonLocation = binding.imageButtonLocation
                val imageButtonRoom = binding.imageRoom
                val textViewAddress = binding.textViewAddress
                val textViewBuildingName = binding.textViewBuildingName
                val textViewTitle = binding.textViewTitle
                val textViewCourseName = binding.textViewCourseName
                val textViewActivityType = binding.textViewActivityType
                val textViewGroupMembers = binding.textViewGroupMembers
                val textViewRoomNumber = binding.textViewRoomNumber
                val textViewStartTime = binding.textViewTime
                val timetableEntryPanel = binding.timetablePanel

                textViewStartTime.text = "$formattedStartHour-${formattedEndHour ?: ""}"
                // A null activity type shows the model title, a meeting shows a fixed meeting
                // string, and every other type shows the generic scheduled-activity string.
                textViewTitle.text = when (model.activityType) {
                    null -> title
                    ActivityType.MEETING -> view.context.getString(R.string.meeting)
                    else -> view.context.getString(R.string.scheduled_activity)
                }
                textViewTitle.setContentDescription(when (model.activityType) {
                    null -> model.name.getLocalizedText()
                    ActivityType.MEETING -> view.context.getString(R.string.timetable_meeting_event)
                    else -> view.context.getString(R.string.timetable_scheduled_activity_event)
                })

                val courseName = localizeOrDefault("", course?.name)
                textViewCourseName.text = courseName
                textViewCourseName.contentDescription = view.context.getString(R.string.timetable_course_content_description, courseName)
                // The course line is hidden when the localized course name is empty.
                textViewCourseName.visibility = if (courseName.isEmpty()) View.GONE else View.VISIBLE

                textViewActivityType.text = if (model.activityType == ActivityType.MEETING) {
                    model.meetingName.getLocalizedText()
                } else {
                    localizeOrDefault("", course?.classTypeName)
                }

                // At most three people are shown, each as prefix titles, a bold full name and
                // suffix titles, joined by <br>. For five lecturers, three lines are shown
                // followed by "...".
                textViewGroupMembers.text = HtmlFormatter.format(TextUtils.join("<br>", generationType
                    .take(3)
                    .map {
                        val titlesBefore = it.titles?.before ?: ""
                        val titlesAfterName = it.titles?.after ?: ""

                        "${if (titlesBefore.isNotEmpty()) "$titlesBefore " else ""}<b>${it.fullName() ?: ""}</b>${if (titlesAfterName.isNotEmpty()) " $titlesAfterName" else ""}"
                    }
                    .plus(if (generationType.size > 3) "..." else "")
                ), 63)
                // The spoken description reuses the formatted member text built above.
                textViewGroupMembers.contentDescription = view.context.getString(R.string.timetable_group_members, textViewGroupMembers.text)

                if (!hideLocation) {
                    textViewBuildingName.text = when {
                        else -> buildingName
                    }
                    textViewBuildingName.contentDescription = view.context.getString(R.string.timetable_building, textViewBuildingName.text)

                    textViewAddress.text = model.address
                    textViewAddress.contentDescription = view.context.getString(R.string.timetable_address, textViewAddress.text)

                    // Only the non-null parts are joined. A room number with a building id gives
                    // both strings separated by ", ", and if both are missing the text is empty.
                    val textRoom = roomNumber?.let { view.context.getString(R.string.timetable_room_number, roomNumber) }
                    val textBuilding = buildingId?.let { view.context.getString(R.string.timetable_building_id, buildingId) }
                    textViewRoomNumber.text = TextUtils.join(", ", listOfNotNull(textRoom, textBuilding))
                } else {
                    // Hiding the location removes the building, address and room views along with
                    // both the map and room buttons.
                    listOf(textViewBuildingName, textViewAddress, textViewRoomNumber, imageButtonLocation, imageButtonRoom).forEach { it.visibility = View.GONE }
                }

                // Views left with blank text are excluded from accessibility, so screen readers
                // skip them.
                listOf(textViewTitle, textViewCourseName, textViewActivityType, textViewBuildingName, textViewAddress, textViewRoomNumber).filter { it.text.isNullOrBlank() }.forEach { it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }

                // The map listener is attached only when both coordinates are non-zero. A location
                // lying exactly on the equator or prime meridian therefore gets no listener.
                if (location.first != 0f && location.second != 0f) {
                    imageButtonLocation.setOnClickListener(LocationClickListener(location.first, location.second, buildingName, view))
                }
                val imageButtonActions = view.findViewById<ImageButton>(R.id.imageButtonActions)
                // The actions button always gets a listener whenever a model is present.
                imageButtonActions.setOnClickListener(ActionClickListener(3, model, view.context))

                val termId = course?.termId
                // The course panel is clickable only when both the course id and the term id
                // exist.
                if (courseId != null && termId != null) { timetableEntryPanel.setOnClickListener(TimetablePanelClickListener(courseId, termId, this)) }

                // Room clicks need a room id, a building id and the Buildings feature enabled.
                // Otherwise only the room button is hidden, and the room text stays visible but
                // does nothing when tapped.
                if (roomId != null && buildingId != null && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                    listOf(textViewRoomNumber, imageButtonRoom).forEach {
                        it.setOnClickListener(RoomClickListener(this, roomId, buildingId, entryDate))
                    }
                } else {
                    imageButtonRoom.visibility = View.GONE
                }
            }
            // The view is set on the builder even when the model is null.
            builder.setView(view)
            builder.create()
        } ?: throw IllegalStateException("no activity")
    }
}
