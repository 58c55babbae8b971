/*
 * Shows the user's attendance lists sorted by date under month-and-year section headers, and opens
 * an attendance screen for a tapped list. The base list fragment drives it: createMainView
 * inflates the layout and sets the binding, buildElements turns the loaded model into items,
 * createAdapter wires the clicks, and submitElements scrolls to the first list dated no earlier
 * than two hours ago.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.attendance.ui.AttendanceListDateComparator
import app.attendance.ui.AttendanceListItem
import app.attendance.ui.AttendanceListsAdapter
import app.attendance.ui.GroupId
import app.attendance.ui.UserAttendanceListsModel
import app.calendar.FragmentNavigation.addFragmentWithDefaults
import app.calendar.parseCalendar
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.ui.ListModel
import app.ui.binding.ProtocolItemBinding
import java.util.Calendar
import java.util.TimeZone
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class UserAttendanceListsFragment : UsosListFragment<UserAttendanceListsViewModel, UserAttendanceListsModel>(UserAttendanceListsViewModel::class) {
    override val titleResId = R.string.attendance_title
    override val emptyMessageRes = R.string.attendance_list_lists_empty_message

    /**
     * Search is switched off below, so no hint text is needed.
     */
    override val searchHintRes = 0

    /**
     * Indexed with month - 1, so the array must list the twelve months starting from the first.
     */
    private val monthNames by lazy { requireContext().resources.getStringArray(R.array.months).toList() }

    override fun createMainView(inflater: LayoutInflater, refreshLayout: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.protocol_item, refreshLayout, false)
            .also { refreshLayout.addView(it) }
        // Binding must be set here before recyclerView or submitElements is used, since both read
        // it.
        binding = ProtocolItemBinding.bind(view).apply {
            this.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        return binding.root
    }

    override fun isSearchEnabled() = false

    override fun buildElements(model: UserAttendanceListsModel): List<ListItem> {
        // Starts at -1 so the first list always creates a header, which also assigns itemHeader
        // before its first use.
        var lastSeenMonthIndex = -1
        lateinit var itemHeader: GenericListItemSection
        // Sorting first keeps lists of one month next to each other, so each month gets one shared
        // header.
        return model.lists.sortedWith(AttendanceListDateComparator())
        .map { list ->
            // A new section header is created only when the month changes; following items share it
            val month = list.date.substring(5..6).toInt()
            if (month != lastSeenMonthIndex) {
                val date = list.date.substring(0..3)
                itemHeader = GenericListItemSection("${monthNames[month - 1]} $date")
                lastSeenMonthIndex = month
            }
            // Course unit is null when it was not fetched, and a null classtypeId then finds no
            // name.
            val courseUnit = model.courseUnits[list.courseUnit.id]
            val classtypeName = model.classtypeIdToNameMap[courseUnit?.classtypeId]

            AttendanceListItem(list, courseUnit, classtypeName, itemHeader)
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // A tap opens the attendance screen only when the course unit is known; otherwise it does
        // nothing.
        return AttendanceListsAdapter(elements) { list, courseUnit, classTypeName ->
            if (courseUnit != null) {
                addFragmentWithDefaults(AttendanceFragment().apply {
                    arguments = bundleOf(
                        "list" to list,
                        "course_unit" to courseUnit,
                        "classtype_name" to classTypeName,
                        "group_id" to GroupId(courseUnit.id!!, list.groupNumber)
                    )
                }, requireActivity())
            }
        }
    }

    override val recyclerView: RecyclerView
        get() = binding.recyclerView

    private lateinit var binding: ProtocolItemBinding

    override fun submitElements(elements: List<ListItem>) {
        super.submitElements(elements)
        // Current time in the Warsaw zone, moved back two hours as the cutoff.
        val now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Warsaw")).run {
            add(Calendar.HOUR, -2)
            this
        }
        // Scroll to the first list that is not older than two hours
        val defaultIndex = elements.indexOfFirst {
            // Headers and lists whose date cannot be parsed never match.
            it is AttendanceListItem && parseCalendar(it.list.date)?.let { calendar -> calendar >= now } == true
        }
        // If every list is older than the cutoff, the scroll position is left unchanged.
        if (defaultIndex != -1) {
            recyclerView.scrollToPosition(defaultIndex)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
