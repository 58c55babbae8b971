/*
 * Shows the meetings of one course group as a list grouped by month, with a header card on top.
 * buildElements turns the model's string-keyed entries into rows under month-and-year sections,
 * and it also stores the course unit and class-type name on the fragment. createAdapter hands
 * those rows to an adapter along with click references that point back at this fragment. The
 * course and group come from the fragment arguments, and handleLoadError maps failed requests to a
 * login prompt, a message or a snackbar before restoring the screen.
 */
package pl.edu.velvaro.mobilny.attendance

import app.attendance.ui.AddFromTimetableClickRef
import app.attendance.ui.AddItemClickRef
import app.attendance.ui.AttendanceListsAdapter2
import app.attendance.ui.GroupId
import app.attendance.ui.ListDeleteClickRef
import app.attendance.ui.ListItemClickRef
import app.attendance.ui.ListLongClickRef
import app.attendance.ui.ListSummaryItem
import app.attendance.ui.ListsAddFromTimetableItem
import app.attendance.ui.ListsHeaderItem
import app.attendance.ui.ListsItem
import app.attendance.ui.SummaryClickRef
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.calendar.FragmentNavigation.showMessage
import app.calendar.FragmentNavigation.showSnackbarRes
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class AttendanceListFragment : UsosListFragment<AttendanceListViewModel, AttendanceListsModel>(AttendanceListViewModel::class) {

    override fun buildElements(model: AttendanceListsModel): List<ListItem> {
        val attendanceModel = model

        // Keeps the previous course unit when the model has none. courseUnit is lateinit, so
        // reading it before any model has supplied one throws.
        attendanceModel.courseUnit?.let { courseUnit = it }

        langDict = attendanceModel.classTypeName

        val item1 = ListsHeaderItem(attendanceModel.courseUnit, args, langDict)
        val header2 = ListSummaryItem(args)
        val item3 = ListsAddFromTimetableItem(args)
        val map = attendanceModel.entries

        // Sorting the string keys gives date order only because each key starts with a four-digit
        // year and a two-digit month, as the substrings below assume.
        val keys: List<String> = map.keys.sorted()
        val listItemList = ArrayList<ListItem>(keys.size)
        // This is assigned before its first use because lastSection starts at -1, so the first key
        // always opens a section.
        lateinit var itemHeader: GenericListItemSection

        // Converts the 1-based month taken from the key into a 0-based index into the months
        // array.
        val month1Indexed = 1
        var lastSection = -1

        // A new section starts whenever the month part (characters 5..7) of the key changes
        keys.forEach { weekKey ->
            val item = map.getValue(weekKey)
            // Characters 5 and 6 of the key hold the month, and characters 0 to 3 hold the year. A
            // month of 10 selects index 9 of the months array, and the header reads that name
            // followed by the year. A non-numeric month throws NumberFormatException.
            val sectionIndex = weekKey.substring(5, 7).toInt()
            if (sectionIndex != lastSection) {
                itemHeader =
                    GenericListItemSection("${monthNamesLazy.value[sectionIndex - month1Indexed]} ${weekKey.substring(
                        0,
                        4
                    )}")
                lastSection = sectionIndex
            }

            // All rows of the same month share one section object.
            listItemList.add(ListsItem(item, itemHeader))
        }

        // The header item always comes first. With no entries, the only other row is the
        // add-from-timetable item; otherwise the summary row comes before the entries.
        return listOf<ListItem>(item1) + (if (listItemList.isNotEmpty()) listOf(header2) else emptyList()) +
            (if (listItemList.isEmpty()) listOf(item3) else listItemList)
    }


    override fun createAdapter(items: List<ListItem>): RecyclerView.Adapter<*> {
        // Each click reference wraps this fragment, so adapter events are routed back here.
        return AttendanceListsAdapter2(items,
            AddItemClickRef(this),
            AddFromTimetableClickRef(this),
            SummaryClickRef(this),
            ListItemClickRef(this),
            ListLongClickRef(this),
            ListDeleteClickRef(this)
        )
    }

    override val titleResId: Int = R.string.root_attendance_title
    override fun isSearchEnabled() = false
    override val searchHintRes: Int = 0
    override val emptyMessageRes: Int = 0

    /**
     * Evaluated on first use. It throws a NullPointerException if the arguments bundle is absent
     * or either key is missing.
     */
    val args by lazy {
        val courseId = arguments?.getString("course_unit_id")
        GroupId(courseId!!, arguments?.getString("group_number")!!)
    }

    /** Puts the screen back after a request failed while the loading state was shown. */
    fun afterApiError() = applyLoadState(this, false)

    lateinit var courseUnit: CourseUnit
    var langDict: LangDict? = null
    /**
     * Loaded through requireContext on first read, so that read must happen while the fragment is
     * attached; after that the list is cached.
     */
    private val monthNamesLazy = lazy {
        this.requireContext().resources.getStringArray(R.array.months).toList()
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Login errors open the login flow, and other API errors show a message or a snackbar;
         * afterApiError then clears the loading state for every ApiException. Any throwable that
         * is not an ApiException is rethrown to the caller.
         */
        @JvmStatic
        fun handleLoadError(
            fragment: AttendanceListFragment,
            throwable: Throwable,
        ) {
            when (throwable) {
                is ApiAuthenticationException -> {
                    fragmentNeedLogin(fragment.requireContext())
                }
                is ApiException -> {
                    // An ApiFailureException with a null error or reason falls to the else branch
                    // and shows the generic snackbar.
                    when (throwable) {
                        is ApiFailureException -> when (throwable.error?.reason) {
                            "meeting_not_found" ->
                                showMessage(fragment.requireContext(), fragment.requireContext().getString(R.string.error_meeting_not_found))
                            "has_entries" ->
                                showMessage(fragment.requireContext(), fragment.requireContext().getString(R.string.error_has_entries))
                            "no_students" ->
                                showMessage(fragment.requireContext(), fragment.requireContext().getString(R.string.error_no_students))
                            else -> showSnackbarRes(fragment.mainView, R.string.error_unknown_message)
                        }
                        else -> showSnackbarRes(fragment.mainView, R.string.error_unknown_message)

                    }

                    fragment.afterApiError()
                }
                else -> throw throwable
            }
        }
    }
}
