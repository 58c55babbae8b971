/*
 * Builds the screen for one class group: a list whose header shows the course, group type, room,
 * lecturers, attendance entry, upcoming meetings and export buttons, and whose rows are the
 * group's participants. createMainView inflates the list and the header once and wires the
 * header's fixed listeners. bindModel later fills that same header from a GroupModel and sets the
 * participant adapter, so createMainView must run first because both depend on the lateinit
 * header. bindClasses redraws only the meetings block, and passing skip_filter true makes it show
 * every meeting instead of the next two. A permission result starts the calendar export again.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import app.groups.ui.ParticipantsAdapter as GroupAdapter
import app.groups.ui.GroupParticipant as PlaceholderItem

import app.groups.model.GroupDetails as GroupModel

import app.calendar.GenderedStringRes
import app.calendar.setSelectableBackground as applyClickableStyle
import app.calendar.formatTimeRange as formatHourRange
import app.calendar.getLocalizedText

import app.groups.ui.AccountClickListener
import app.groups.ui.GroupExportClickListener
import app.groups.ui.GroupLocationClickListener
import app.groups.ui.GroupMailClickListener
import app.groups.ui.LaunchActionClickListener
import app.groups.ui.MixedActionClickListener
import app.groups.ui.OpenUserDisplayLambda
import app.groups.ui.ProgrammeSelectClickListener
import app.groups.ui.ShowUserDialogLambda
import app.groups.ui.ToggleTabClickListener
import app.groups.ui.exportGroupToCalendar

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import app.ui.binding.ListViewsBinding as GroupBinding

import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class GroupFragment : UsosFragment<GroupViewModel, GroupModel>(
        GroupViewModel::class
) {
    /**
     * Wraps the inflated ListView as both root and list, so binding.listView is the same view that
     * createMainView returns.
     */
    lateinit var binding: GroupBinding

    /**
     * Inflated once in createMainView and looked up again by bindModel and bindClasses; reading it
     * before createMainView has run throws, because it is lateinit.
     */
    lateinit var headerView: View

    override val titleResId = R.string.timetable

    override fun createMainView(
            inflater: LayoutInflater,
            mainView: SwipeRefreshLayout,
            savedInstanceState: Bundle?
    ): View {
        arguments?.getString("COURSE_UNIT_ID")
        arguments?.getString("GROUP_NUMBER")

        // Inflated without attaching to mainView, which leaves the caller to attach the returned
        // list.
        binding = (inflater.inflate(
                R.layout.fragment_single_group,
                mainView,
                false
        ) as ListView).let { GroupBinding(it, it) }


        // Inflated against the list so it gets the list's layout params, but not attached;
        // addHeaderView further down attaches it.
        headerView = LayoutInflater.from(requireContext())
                .inflate(R.layout.fragment_single_group_header, binding.listView, false)

        headerView.apply {
            val classTitle = findViewById<TextView>(R.id.course_title)
            val classDesc = findViewById<TextView>(R.id.group_desc)
            val attendance = findViewById<ImageButton>(R.id.attendance)
            classTitle.isSelected = true
            // The header's attendance image button starts invisible; the attendance entry users
            // see is the separate attendance_layout row that bindModel configures.
            attendance.visibility = View.INVISIBLE

            // Tapping the title toggles between one line ending in an ellipsis and unlimited
            // lines: maxLines 1 becomes Integer.MAX_VALUE with no ellipsis, and the next tap
            // restores 1 with END.
            classTitle.setOnClickListener { _ ->
                if (classTitle.maxLines == MAXLINES) {
                    classTitle.maxLines = Integer.MAX_VALUE
                    classTitle.ellipsize = null
                } else {
                    classTitle.maxLines = MAXLINES
                    classTitle.ellipsize = TextUtils.TruncateAt.valueOf("END")
                }
                // isSelected is set again after each toggle, so the title stays selected whichever
                // state it ends in.
                classTitle.isSelected = true
            }

            // Tapping the description toggles the title, not the description, with the same logic,
            // so either view expands and collapses the same text.
            classDesc.setOnClickListener { _ ->
                if (classTitle.maxLines == MAXLINES) {
                    classTitle.maxLines = Integer.MAX_VALUE
                    classTitle.ellipsize = null
                } else {
                    classTitle.maxLines = MAXLINES
                    classTitle.ellipsize = TextUtils.TruncateAt.valueOf("END")
                }
                classTitle.isSelected = true
            }

            attendance.setOnClickListener {
                // Builds the web address from the installation id and the two fragment arguments,
                // then opens it with an ACTION_VIEW intent.
                val url = getString(R.string.url_attendance_lesson,
                    Session.instance.usosInstallationId,
                    arguments?.getString("COURSE_UNIT_ID"),
                    arguments?.getString("GROUP_NUMBER"))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        }

        val nextClasses = headerView.findViewById<TextView>(R.id.classes_next)
        val allClasses = headerView.findViewById<TextView>(R.id.classes_all)
        val exportClasses = headerView.findViewById<ImageButton>(R.id.classes_export)
        // The next-classes tab starts selected; each tab listener receives all three header
        // controls and this fragment.
        nextClasses.isSelected = true
        nextClasses.setOnClickListener(ProgrammeSelectClickListener(nextClasses, allClasses, exportClasses, this, 0))
        allClasses.setOnClickListener(ToggleTabClickListener(nextClasses, allClasses, exportClasses, this))
        exportClasses.setOnClickListener(LaunchActionClickListener(this, 0))

        // The header is added with no data and as not selectable, and it is added here, before
        // bindModel assigns the adapter.
        binding.listView.addHeaderView(headerView, null, false)

        return binding.listView
    }

    /**
     * Fills the header from the loaded group and then installs the participant adapter. Lecturer
     * views and meeting rows are cleared before they are rebuilt, so calling this again with new
     * data replaces them instead of appending.
     */
    override fun bindModel(data: GroupModel) {
        // Stays empty when classTypeName is null. Otherwise it joins the localized class type and
        // the tr_lab_short text for the group number: a class type "Lab" and group "3" give "Lab,
        // " followed by that resource formatted with 3, and a null localized type is dropped.
        var coordinatorNamesText = ""
        if (data.classTypeName != null) {
            val names = listOf(
                    data.classTypeName!!.getLocalizedText(),
                    resources.getString(R.string.tr_lab_short,
                            if (data.groupNumber.isBlank()) { "" } else { data.groupNumber })
            )
            coordinatorNamesText = TextUtils.join(", ", names.filterNotNull())
        }

        // Set group view info
        headerView.apply {
            val classTitle = findViewById<TextView>(R.id.course_title)
            val classType = findViewById<LinearLayout>(R.id.group_type)
            classTitle.text = data.courseName.getLocalizedText()
            findViewById<TextView>(R.id.group_type_title).text = data.groupTypeName.getLocalizedText()

            classType.apply {
                // The course and term ids are stored as tags on the same row view that is handed
                // to the listener below.
                setTag(R.id.semester_course_id, data.courseId)
                setTag(R.id.semester_id, data.termId)
                // Opens the course's page in the group's term.
                setOnClickListener(MixedActionClickListener(0, this@GroupFragment, this))
            }
            // The clickable styling is applied after the row's listener is set.
            applyClickableStyle(
                classType,
                requireContext(),
                true
            )
            findViewById<TextView>(R.id.coordinator_title).text = coordinatorNamesText
            // The location comes only from the first meeting's room. Its localized name and room
            // number are joined and blank parts are dropped, so a name "Aula" with a blank number
            // gives "Aula". No meetings or no room gives an empty string.
            val classRoomBld = data.classes?.firstOrNull()?.room?.let {
                TextUtils.join(", ", listOf(it.name.getLocalizedText(), it.roomNumber).filter { s -> !s.isNullOrBlank() })
            } ?: ""
            findViewById<TextView>(R.id.class_location).text = classRoomBld
            // Set buttons
            findViewById<View>(R.id.complain_btn).setOnClickListener(GroupMailClickListener(this@GroupFragment, 0))
            // zprzydzielone osoby
            val holder = findViewById<ViewGroup>(R.id.assigned_persons_holder)
            val label = findViewById<TextView>(R.id.assigned_persons_label)
            // Cleared on each bind, so lecturer views do not pile up across reloads.
            holder.removeAllViews()

            // With no lecturers the label is hidden. The attendance row below is then left as it
            // was, because its visibility, text and listener are set only inside the else branch.
            if (data.lecturers.isEmpty()) { label.visibility = View.GONE } else {
                label.visibility = View.VISIBLE

                // sorted() relies on the lecturers' natural ordering, and each lecturer gets its
                // own PersonView with mail and profile listeners.
                for (p in data.lecturers.sorted()) {
                    val personView = PersonView(requireContext())
                    personView.bindUser(p)
                    personView.setOnMailClickListener(ShowUserDialogLambda(personView, this@GroupFragment))
                    personView.setOnPersonClickListener(OpenUserDisplayLambda(this@GroupFragment))
                    holder.addView(personView)
                }

                val attendance = findViewById<View>(R.id.attendance_layout)
                val attendanceButton = findViewById<View>(R.id.attendance_layout_background)
                val attendanceBtnText = findViewById<TextView>(R.id.attendance_layout_text)
                // The row shows only when the group has attendance enabled and the Attendance
                // module feature is on.
                if (data.attendanceEnabled && FeaturesChecker.isEnabled(Feature.Module.Attendance)) attendance.visibility = View.VISIBLE
                else attendance.visibility = View.GONE
                // A positive count is appended in parentheses, so a count of 4 gives the
                // attendance label followed by " (4)"; zero or a negative count shows the label
                // alone.
                attendanceBtnText.text =  if(data.attendanceCount > 0) ( getString(R.string.attendance) + " (" + data.attendanceCount + ")") else getString(R.string.attendance)
                // The group's attendance lists in the app (its meetings, adding one, marking one).
                attendanceButton.setOnClickListener(AccountClickListener(0, this@GroupFragment, data))
            }
        }

        // Passing false limits the meetings block to at most the next two upcoming meetings.
        bindClasses(data, false)

        // List class members (aka activity participants...)
        val classMembers = data.participants.sorted()
        val items = classMembers.map{
            PlaceholderItem(it, requireContext())
        }

        val groupAdapter = GroupAdapter(requireContext(), parentFragmentManager, items.toTypedArray())
        val membersHeader = headerView.findViewById<TextView>(R.id.members_header)
        val dividerBelowMembers = headerView.findViewById<View>(R.id.divider_below_members)
        // An empty participant list hides the members header and its divider; the ?. calls
        // tolerate a layout that lacks those views.
        if (items.isEmpty()) {
            membersHeader?.visibility = View.GONE
            dividerBelowMembers?.visibility = View.GONE
        } else {
            membersHeader?.visibility = View.VISIBLE
            dividerBelowMembers?.visibility = View.VISIBLE
        }

        // Assigning a new adapter replaces the previous one, so the rows reflect only this data.
        binding.listView.adapter = groupAdapter
    }

    /**
     * Rebuilds the header's meetings block from data.classes. With skip_filter false it keeps
     * meetings whose start time is not before now, plus those with a missing or unparseable start,
     * and then takes the first two in list order; with true it keeps all of them.
     */
    fun bindClasses(data: GroupModel, skip_filter: Boolean) {
        // sdfJson reads the stored start-time pattern, and sdfInRoom formats the day name, day,
        // month name and year in the device locale.
        val sdfJson = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val sdfInRoom = SimpleDateFormat("E d MMMM yyyy", Locale.getDefault())

        val notAvailableModule = !FeaturesChecker.isEnabled(Feature.Module.Timetable)
        val classes = headerView.findViewById<LinearLayout>(R.id.group_class_holder)
        val header: View? = headerView.findViewById<View>(R.id.group_details)
        val notAvailable = headerView.findViewById<TextView>(R.id.no_group_class)

        // Without skipping, only the next two classes that have not started yet are shown
        var groupClass = if (skip_filter) {
            data.classes
        } else {
            data.classes?.filter {
                // For example, with four meetings where the first two have already started, only
                // the third and fourth are kept.
                val isPast = if (it.startTime == null) false
                else {
                    try {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(it.startTime!!)!!
                                .before(Calendar.getInstance().time)
                    } catch (e: ParseException) {
                        false
                    }
                }
                !isPast
            }?.take(2)
        }

        // The old rows are removed so that repeated calls, such as one with skip_filter true, do
        // not stack rows.
        classes.removeAllViews()
        groupClass?.forEach {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_single_group_date, classes, false)
            // A null result from formatHourRange leaves the hours text empty.
            val locBld = formatHourRange(it.startTime, it.endTime) ?: ""
            // Both the unfiltered path and kept unparseable entries reach this parse, so a missing
            // or unparseable start time leaves the date blank.
            view.findViewById<TextView>(R.id.class_date).text = try {
                it.startTime?.let { s -> sdfJson.parse(s) }?.let { d -> sdfInRoom.format(d) } ?: ""
            } catch (e: ParseException) {
                ""
            }
            view.findViewById<TextView>(R.id.class_hours).text = locBld
            view.findViewById<ImageButton>(R.id.class_report_btn).setOnClickListener(GroupExportClickListener(this, 0))
            // Each class model is stored as the button tag and cast back when tapped, so the tag
            // must stay a GroupEvent.
            view.findViewById<ImageButton>(R.id.class_report_btn).tag = it
            view.findViewById<ImageButton>(R.id.class_email_btn).setOnClickListener(GroupLocationClickListener(this, 0))
            view.findViewById<ImageButton>(R.id.class_email_btn).tag = it
            // The building id comes from the meeting's room; a meeting without a room passes null
            // to the template.
            view.findViewById<TextView>(R.id.class_room).text = getString(R.string.building_template, it.room?.buildingId)
            view.findViewById<TextView>(R.id.class_additional).text = it.room?.name.getLocalizedText()
            classes.addView(view)
        }
        // A null or empty filtered list, for example when every meeting has already started, shows
        // the no-classes message instead of the rows.
        if (groupClass?.isEmpty() == true || groupClass == null) {
            notAvailable.visibility = View.VISIBLE
            classes.visibility = View.GONE
        } else {
            classes.visibility = View.VISIBLE
            notAvailable.visibility = View.GONE
        }
        // This check runs last and overrides the one above. A disabled Timetable module, or a
        // group with no meetings at all, hides the section header, the message and the list, while
        // meetings that were all filtered out keep the header and show the message.
        if (notAvailableModule || data.classes?.isEmpty() == true || data.classes == null) {
            header?.visibility = View.GONE
            notAvailable.visibility = View.GONE
            classes.visibility = View.GONE
        } else {
            header?.visibility = View.VISIBLE
        }

    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request code and results are not inspected, so any result starts the export with
        // false inside lifecycleScope, which ties the coroutine to the fragment's lifecycle.
        lifecycleScope.launch {
            exportGroupToCalendar(false)
        }
    }

    companion object {
        /**
         * The collapsed title height, shared by both toggle listeners in the header.
         */
        private const val MAXLINES = 1

        /**
         * Pairs two plural resources for the export-meetings confirmation inside a
         * GenderedStringRes.
         */
        @SuppressLint("ResourceType")
        val listLayoutIds = GenderedStringRes(
                R.plurals.group_export_meetings_confirm_m,
                R.plurals.group_export_meetings_confirm_f
        )
    }
}
