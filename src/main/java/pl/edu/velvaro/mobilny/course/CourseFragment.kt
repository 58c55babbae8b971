/*
 * Shows the details of one course and its weekly timetable. bindModel fills the header, text
 * sections, lecturer and tutor lists and attributes from a CourseModel, then calls renderTimetable
 * for the current week. renderTimetable rebuilds the timetable rows and stores the data each row
 * needs in view tags. onClick reads those tags back to open a map, a calendar event or the
 * homepage. createMainView must run first, because it creates the binding that every other method
 * uses.
 */
package pl.edu.velvaro.mobilny.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import data.CourseModel
import data.TimetableEntry
import databinding.CourseBinding
import ui.group.GroupActionClickListener
import ui2.ItemTextFormatter
import ui2.ItemViewFactory
import ui2.MultiActionClickListener
import app.ui.listeners.LoginClickListener
import app.ui.listeners.RetryClickListener
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import app.ui.ListModel
import app.calendar.IntentLauncher
import app.calendar.formatDate
import app.calendar.formatTimeRange
import app.calendar.localizeOrDefault
import app.calendar.parseDateTime
import app.calendar.setSelectableBackground
import app.calendar.setToStartOfWeek
import androidx.lifecycle.lifecycleScope
import ui2.CourseWeekLoader
import java.util.Calendar

/**
 * The fragment is also the click listener for the homepage container and the map and calendar
 * buttons of each timetable row, and onClick tells them apart by view id.
 */
class CourseFragment : UsosFragment<CourseViewModel, CourseModel>(CourseViewModel::class), View.OnClickListener {

    override val titleResId: Int = R.string.course
    override val checkedItemId: Int = R.id.side_menu_courses

    /**
     * This is set only in createMainView, so bindModel or renderTimetable would throw
     * UninitializedPropertyAccessException if called before it.
     */
    lateinit var binding: CourseBinding

    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        // The view is not attached to the refresh layout here; it is returned to the caller
        // instead.
        binding = CourseBinding.inflate(inflater, layout, false)
        binding.scrollView.isSmoothScrollingEnabled = true

        // launchWhenStarted runs the loader only while the fragment's lifecycle is at least
        // STARTED, and passes a fresh Calendar for the current moment.
        binding.timetableChooserWeek.setOnClickListener { lifecycleScope.launchWhenStarted(CourseWeekLoader(Calendar.getInstance(), this, R.id.timetable_chooser_week)) }
        binding.timetableChooserNextWeek.setOnClickListener(LoginClickListener(this, 2))
        binding.timetableChooserAnotherWeek.setOnClickListener(RetryClickListener(this, 1))

        return binding.root
    }

    override fun bindModel(model: CourseModel) {
        
        binding.run {
            val homepage = model.homepage
            // The URL is stored as the container's tag so that onClick can open it later. The
            // listener is only set when a homepage exists.
            if (homepage != null) {
                layoutHomepageContainer.tag = homepage
                layoutHomepageContainer.visibility = View.VISIBLE
                homepageTextView.visibility = View.VISIBLE
                homepageTextView.text = homepage
                layoutHomepageContainer.setOnClickListener(this@CourseFragment)
                layoutHomepageContainer.setSelectableBackground(requireContext(), true)
            }

            courseNameTextView.text = localizeOrDefault("", model.name)
            courseCodeTextView.text = model.code ?: ""
            facultyNameTextView.text = localizeOrDefault("", model.facultyName)

            facultyNameContainer.setOnClickListener(MultiActionClickListener(0, model, this@CourseFragment))
            facultyNameContainer.setSelectableBackground(requireContext(), true)

            // Each section is paired with its localized text. When the description is empty it
            // falls back to descriptionOverride, so an empty description with an override "X"
            // shows "X".
            listOf(
                    descriptionView to (localizeOrDefault("", model.description).takeIf { it.isNotEmpty() }
                            ?: localizeOrDefault("", model.descriptionOverride)),
                    goalsView to localizeOrDefault("", model.goals),
                    requirementsView to localizeOrDefault("", model.requirements),
                    assessmentView to localizeOrDefault("", model.assessment),
                    literatureView to localizeOrDefault("", model.literature)
            ).forEach { (it, value) ->
                it.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
                // The content is set even when the section is hidden, so an empty section keeps
                // its cleared text.
                it.setContent(ItemTextFormatter(value))
            }

            // This runs after the block above, so an empty homepage string hides the container
            // even though that block made it visible.
            layoutHomepageContainer.visibility = if (homepage.isNullOrEmpty()) View.GONE else View.VISIBLE
            lectorsTextView.text =
                    getString(R.string.course_timetable_term, localizeOrDefault("", model.term))
            tutorsTextView.text =
                    getString(R.string.timetable_term, localizeOrDefault("", model.term))

            // The containers are cleared first so that binding again does not duplicate the rows
            // from an earlier model.
            teachersLayout.removeAllViews()
            lecturersLayout.removeAllViews()
            layoutAttributesContainer.removeAllViews()

            val lecturers = model.lecturers
            // Only the heading is hidden when there are no lecturers; their rows go into
            // teachersLayout.
            if (lecturers.isEmpty())
                lectorsTextView.visibility = View.GONE
            else
                lectorsTextView.visibility = View.VISIBLE
            // A single factory builds the rows for both lecturers and tutors.
            val viewFactory = ItemViewFactory(this@CourseFragment)
            lecturers.forEach { teachersLayout.addView(viewFactory(it)) }

            val tutors = model.tutors
            // Tutor rows go into lecturersLayout, and their heading and container are hidden
            // together when the list is empty.
            tutors.forEach { lecturersLayout.addView(viewFactory(it)) }
            if (tutors.isEmpty()) {
                tutorsTextView.visibility = View.GONE
                tutorsContainer.visibility = View.GONE
            } else {
                tutorsTextView.visibility = View.VISIBLE
                tutorsContainer.visibility = View.VISIBLE
            }

            model.attributes.forEach { attribute ->
                val view = layoutInflater.inflate(R.layout.course_attribute, layoutAttributesContainer, false)
                val nameView = view.findViewById<View>(R.id.attribute_name_text_view) as TextView
                val valuesView = view.findViewById<View>(R.id.attribute_values_text_view) as TextView
                nameView.text = localizeOrDefault("", attribute.name)
                // An attribute whose values are null throws NullPointerException here.
                val values = attribute.values!!
                // Several values are separated by an empty line
                var valuesText = ""
                values.forEach { value ->
                    if (valuesText.isNotEmpty() && values.size > 1) valuesText += "\n\n"
                    valuesText += localizeOrDefault("", value)
                }
                valuesView.text = valuesText
                layoutAttributesContainer.addView(view)
            }

            // The first render uses the model's timetable, selects the current-week button and
            // uses today's date for the range label.
            renderTimetable(model.timetable, R.id.timetable_chooser_week, Calendar.getInstance())
        }
    }

    /**
     * The timetable holds one list per weekday. The outer index selects the header text from
     * R.array.weekdays, so it must not exceed that array's length.
     */
    fun renderTimetable( timetable: List<List<TimetableEntry>>,
                          checkedButtonId: Int,
                          calendar: Calendar) {
        // requireContext and layoutInflater need an attached fragment, so a load that finishes
        // after the fragment is detached is dropped here.
        if (isRemoving || isDetached || !isAdded)
            return

        val hasConflictModule = FeaturesChecker.isEnabled(Feature.Module.Timetable)
        binding.run {
            listOf(textViewTimetableText,
                    timetableChooser,
                    textViewWeekRange,
                    textViewNoActivities,
                    layoutTimetableContainer).forEach {
                // The timetable section is shown only when a TERM_ID argument exists and the
                // Timetable feature is enabled.
                it.visibility = if (arguments?.getString("TERM_ID")!= null && hasConflictModule)
                    View.VISIBLE
                else
                    View.GONE
            }

            // The previous week's rows are removed before the new ones are added.
            layoutTimetableContainer.removeAllViews()

            // At most one chooser button ends up selected. An id that matches none of the three
            // leaves all of them unselected.
            timetableChooserWeek.isSelected = checkedButtonId == R.id.timetable_chooser_week
            timetableChooserNextWeek.isSelected = checkedButtonId == R.id.timetable_chooser_next_week
            timetableChooserAnotherWeek.isSelected = checkedButtonId == R.id.timetable_chooser_another_week

            // Days without entries are skipped entirely, so they get no weekday header.
            timetable.forEachIndexed { index, list ->
                if (list.isEmpty()) return@forEachIndexed

                layoutTimetableContainer.addView(
                        (layoutInflater.inflate(
                                R.layout.calendar_entry_header_item,
                                layoutTimetableContainer, false
                        ) as TextView)
                                .apply {
                                    text = requireContext().resources.getStringArray(R.array.weekdays)[index]
                                })

                list.forEach { entry ->
                    with(layoutInflater.inflate(
                            R.layout.timetable_entry_item,
                            layoutTimetableContainer, false)) {
                        // A null start or end time is passed to formatTimeRange as an empty
                        // string.
                        findViewById<TextView>(R.id.time_text_view).text = formatTimeRange(
                                entry.startTime.orEmpty(), entry.endTime.orEmpty()
                        )
                        findViewById<TextView>(R.id.teacher_name_textview).text =
                                localizeOrDefault("", entry.title)
                        findViewById<TextView>(R.id.group_text_view).text =
                                requireContext().resources.getString(R.string.course_group) + " " + entry.group.orEmpty()

                        val addEventImageView = findViewById<View>(R.id.add_calendar_event_image_view) as ImageButton
                        val mapLayout = findViewById<android.widget.RelativeLayout>(R.id.location_layout)
                        // The entry is stored as the tag so that onClick can build the calendar
                        // event from it.
                        addEventImageView.setOnClickListener(this@CourseFragment)
                        addEventImageView.tag = entry
                        mapLayout.setOnClickListener(GroupActionClickListener(1, entry, this@CourseFragment))

                        // When a location exists, its room text and map tags are filled, and
                        // missing coordinates are stored as 0f.
                        entry.location?.let { location ->
                            findViewById<TextView>(R.id.room_number_text_view).text =
                                    requireContext().resources.getString(R.string.timetable_room_number,
                                            location.roomNumber.orEmpty())
                            findViewById<TextView>(R.id.room_name_text_view).text =
                                    localizeOrDefault("", location.name)
                            findViewById<ImageButton>(R.id.show_on_map_image_view).apply {
                                setTag(R.id.room_description_tag, localizeOrDefault("", location.name))
                                setTag(R.id.room_lat_tag, location.location?.latitude ?: 0f)
                                setTag(R.id.room_lng_tag, location.location?.longitude ?: 0f)
                            }
                        }?:
                        findViewById<TextView>(R.id.room_number_text_view).setText("").also {
                            findViewById<TextView>(R.id.room_name_text_view).setText("").also {
                                findViewById<ImageButton>(R.id.show_on_map_image_view).apply {
                                    setTag(R.id.room_description_tag, "")
                                    setTag(R.id.room_lat_tag, 0f)
                                    setTag(R.id.room_lng_tag, 0f)
                                }
                            }
                        }
                        // The map button is always wired, but onClick ignores it when a coordinate
                        // is zero.
                        findViewById<ImageButton>(R.id.show_on_map_image_view).setOnClickListener(this@CourseFragment)
                        layoutTimetableContainer.addView(this)
                    }
                }
            }

            // Shown when the timetable section is shown and no rows were added.
            if (layoutTimetableContainer.childCount == 0 && timetableChooser.visibility == View.VISIBLE)
                textViewNoActivities.visibility = View.VISIBLE
            else
                textViewNoActivities.visibility = View.GONE

            // The passed Calendar is changed in place. It is moved to the start of its week and
            // formatted, and then six days are added for the end date, so the label covers seven
            // days.
            textViewWeekRange.text = calendar.apply {
                setToStartOfWeek(this)
            }.run {
                val start = time.formatDate("yyyy-MM-dd")
                add(Calendar.DATE, 6)
                getString(R.string.timetable_for, start, time.formatDate("yyyy-MM-dd"))
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.show_on_map_image_view -> {
                // These casts rely on renderTimetable storing a Float and a String on every map
                // button, in both the location and the no-location branches.
                val lat = view.getTag(R.id.room_lat_tag) as Float
                val lng = view.getTag(R.id.room_lng_tag) as Float
                val roomName = view.getTag(R.id.room_description_tag) as String
                // A zero latitude or longitude is treated as having no position, so no map is
                // opened.
                if (lat != 0f && lng != 0f) {
                    IntentLauncher.openMap(lat, lng, roomName, requireContext())
                }
            }
            // The event title combines the course name, the entry title and the group label. The
            // location text is "name - room", or empty when the entry has no location.
            R.id.add_calendar_event_image_view -> {
                (view.tag as TimetableEntry?)?.let {
                    // viewModel.course.value!! throws if the view model holds no course when the
                    // button is tapped.
                    IntentLauncher.addCalendarEvent(
                            "${localizeOrDefault("", viewModel.course.value!!.name)} - ${localizeOrDefault("", it.title)}, ${requireContext().resources.getString(
                                    R.string.course_group
                            )} ${it.group.orEmpty()}",
                            it.location?.run {
                                "${localizeOrDefault("", name)} - ${roomNumber.orEmpty()}"
                            }.orEmpty(),
                            parseDateTime(0L, it.startTime),
                            parseDateTime(0L, it.endTime),
                            requireContext()
                    )
                }
            }
            // The tag is set in bindModel only when a homepage exists, so the safe cast skips the
            // call when it is absent.
            R.id.layout_homepage_container -> {
                (view.tag as String?)?.also {
                    IntentLauncher.openUrl(requireContext(), it)
                }
            }

        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
