/*
 * A timetable entry card that inflates timetable_entry into itself and keeps references to its
 * child views. setClassInfo fills the course name, the lecturer and group line, the strip colour,
 * and the strip and calendar click listeners from a TimetableEntry. setActivityLocalization fills
 * the room and building text and, when coordinates exist, the map button. goToGroupOnClick is read
 * only while setClassInfo runs, so it must be set before that call. The theme colours are read
 * once, when the view is built.
 */
package timetable.cells

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calendar.localizeOrDefault
import app.ui.LanguageSettings
import timetable.TimetableEntry
import pl.edu.velvaro.mobilny.R
import ui.cards.CourseClickListener
import ui2.MultiActionClickListener

class TimetableEventView(
    context: FragmentActivity
) : RelativeLayout(context, null, 0) {
    private val timelapse: TextView

    val courseName: TextView

    private val teacherNames: TextView

    val locationText: TextView

    private val lecturerName: TextView

    val durationLabel: TextView

    val mapButton: ImageButton

    private val extraInfoLayout: LinearLayout

    private val colorStrip: RelativeLayout

    private val calendarButton: ImageButton

    private val groupColors: Map<String, Int>

    init {
        LayoutInflater.from(context).inflate(R.layout.timetable_entry, this)
        timelapse = findViewById(R.id.timelapse)
        courseName = findViewById(R.id.class_name)
        teacherNames = findViewById(R.id.teacher_name)
        locationText = findViewById(R.id.location_text)
        lecturerName = findViewById(R.id.lecturer_name)
        durationLabel = findViewById(R.id.duration_label)
        mapButton = findViewById(R.id.map_button)
        extraInfoLayout = findViewById(R.id.extra_info_layout)
        colorStrip = findViewById(R.id.color_strip)
        calendarButton = findViewById(R.id.calendar_button)
        // Read once here; strip colours are later looked up in this map by the entry's colorKey.
        groupColors = LanguageSettings.themeColors
    }

    /**
     * When true, tapping the strip opens the group; when false, it opens the course. It is read
     * only by setCourseClick.
     */
    var goToGroupOnClick = false;

    fun setSingleDay(singleDay: Boolean) {
        // GONE removes the timeline, duration and extra info from the layout in single-day mode.
        val visibility = if (singleDay) View.GONE else View.VISIBLE
        timelapse.visibility = visibility
        durationLabel.visibility = visibility
        extraInfoLayout.visibility = visibility
    }

    fun setTimelapse(timelapse: String) {
        this.timelapse.text = timelapse
    }

    private fun setCourseClick(classEntry: TimetableEntry) {
        val classInfo = classEntry.course
        // Missing ids become empty strings, and empty ids stop a listener from being set.
        val courseKind = classInfo?.id ?: ""
        val courseId = classInfo?.termId ?: ""
        val courseUnitId = classInfo?.unitId ?: ""
        val groupId = classEntry.groupNumber ?: ""
        // Group mode needs both the unit id and the group number, while course mode needs both the
        // id and the term id. When either is missing, no listener is set, so one from an earlier
        // bind stays on the strip.
        if (goToGroupOnClick) {
            if (courseUnitId.isNotEmpty() && groupId.isNotEmpty()) {
                colorStrip.setOnClickListener(
                    GroupClickListener(
                        courseUnitId,
                        groupId,
                        this,
                    ),
                )
            }
        } else {
            if (courseKind.isNotEmpty() && courseId.isNotEmpty()) {
                colorStrip.setOnClickListener(
                    CourseClickListener.TimtableClickListener(
                        courseKind,
                        courseId,
                        this,
                    ),
                )
            }
        }
    }

    fun setClassInfo(classEntry: TimetableEntry) {
        val classInfo = classEntry.course
        val courseName = localizeOrDefault("", classInfo?.name)
        this.courseName.text = courseName
        // Lecturer names are joined with ", ", then the group caption is added; for example,
        // lecturers "A B" and "C D" with group "3" give "A B, C D, " followed by the
        // teacher_name_title text formatted with 3.
        val teacherNames = TextUtils.join(", ", listOfNotNull(
            classEntry.lecturers.joinToString { it.fullName() },
            classEntry.groupNumber?.let { context?.resources?.getString(R.string.teacher_name_title, it) }))
        this.teacherNames.text = teacherNames
        setCourseClick(classEntry)
        setCalendarButton(classEntry)

        // A missing key is looked up as ""; when no colour is found, the strip keeps its previous
        // background.
        val colorKey = classEntry.colorKey ?: ""
        val colorHash = groupColors[colorKey]
        if (colorHash != null) {
            colorStrip.setBackgroundColor(colorHash)
        }
    }

    fun setActivityLocalization(classEntry: TimetableEntry) {
        val activityLocation = classEntry.building
        // The building name is shown in the lecturerName view and is also passed to the map
        // listener as the facultyName.
        val lecturerName = localizeOrDefault("", activityLocation?.name)
        val buildingNumber = activityLocation?.roomNumber ?: ""
        val latitude = activityLocation?.location?.latitude ?: 0.0f
        val longitude = activityLocation?.location?.longitude ?: 0.0f
        val buildingText = context.resources.getString(R.string.building_name, buildingNumber)
        locationText.text = buildingText
        this.lecturerName.text = lecturerName
        // A zero coordinate counts as missing, so a location with either coordinate exactly 0 gets
        // no map listener, and any earlier listener stays.
        if (latitude != 0.0f && longitude != 0.0f) {
            val listener = MapLocationClickListener(latitude, longitude, lecturerName, this)
            mapButton.setOnClickListener(listener)
        }
    }

    private fun setCalendarButton(classEntry: TimetableEntry) {
        // A new listener is built on each bind from the entry and this view.
        val listener = MultiActionClickListener(
            2,
            classEntry,
            this
        )
        calendarButton.setOnClickListener(listener)
    }
}
