/*
 * Renders one person's profile screen: a ListView whose one non-selectable header holds the user
 * card, and whose rows are timetable items picked by a date-range filter. createMainView inflates
 * the list and header and routes the five range buttons to onClick. bindModel takes a UserModel,
 * refills the adapter's five item lists, sets the range title, toggles the no-activities label and
 * then calls bindUser to fill the header. onClick dispatches every click by view id: it switches
 * ranges through selectFilter, asks the view model for the selected week, or opens other screens
 * from tags that bindUser stored on views. selectedFilter is kept across rebinds, so a reload
 * keeps the chosen range.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.FragmentNavigation
import app.calendar.IntentLauncher
import app.calendar.TimetableDates
import app.calendar.formatDate
import app.calendar.formatTimeRange
import app.calendar.getLocalizedText
import app.calendar.localizeOrDefault
import app.calendar.parseDateTime
import app.calendar.setToStartOfWeek
import app.encoding.CharsetUtils
import coil.load
import coil.transform.CircleCropTransformation
import databinding.DateSelectorBinding
import databinding.ProgramItemBinding
import databinding.UserDisplayBinding
import display.UserDisplayAdapter
import items.HeaderItem
import items.TimetableEntryItem
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.ProgrammeStatus
import pl.edu.velvaro.mobilny.entities.users.EmailAccess
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import timetable.TimetableEntry
import java.util.Calendar

/**
 * The fragment is its own View.OnClickListener, so one onClick handles the range buttons, header
 * buttons and tagged rows by comparing view ids.
 */
class UserDisplayFragment : UsosFragment<UserViewModel, UserModel>(UserViewModel::class), View.OnClickListener {
    override val titleResId: Int
        get() = R.string.find

    override val checkedItemId: Int
        get() = R.id.nav_units

    /**
     * Root inflated from R.layout.user_display and returned as the main view; only the list is
     * looked up inside it.
     */
    private lateinit var fragmentView: View
    /**
     * Starts at TODAY, which matches showAll being marked selected in createMainView, since
     * onClick maps showAll to TODAY.
     */
    private var selectedFilter: UserDisplayAdapter.DisplayRange = UserDisplayAdapter.DisplayRange.TODAY
    /**
     * Bound to the list header view, not to fragmentView, so every binding lookup in this class
     * points into the header.
     */
    private lateinit var binding: UserDisplayBinding
    private lateinit var adapter: UserDisplayAdapter
    lateinit var listView: ListView
    /**
     * Read once per view creation; bindModel uses it together with timetableMode to hide the
     * timetable part of the header.
     */
    private var timetableEnabled = true

    /**
     * The header is added before the adapter is set, and isSelectable is false, so the header
     * scrolls with the list but is not a clickable row.
     */
    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        val userId = arguments?.getString("USER_ID")
        fragmentView = inflater.inflate(R.layout.user_display, container, false)
        listView = fragmentView.findViewById(R.id.listView)
        adapter = UserDisplayAdapter(requireContext())
        // Inflated with listView as parent only for its layout params; attachToRoot is false
        // because addHeaderView attaches it.
        val headerView = inflater.inflate(R.layout.user_display_info, listView, false)

        binding = UserDisplayBinding.bind(headerView)

        // The five range buttons map in onClick to TODAY, TOMORROW, WEEK, NEXT_WEEK and
        // SELECTED_WEEK, in this order.
        binding.dateSelector.showAll.setOnClickListener(this)
        binding.dateSelector.showAll.isSelected = true
        binding.dateSelector.showTomorrow.setOnClickListener(this)
        binding.dateSelector.showSelectedWeek.setOnClickListener(this)
        binding.dateSelector.selectWeek.setOnClickListener(this)
        binding.dateSelector.selectedWeek.setOnClickListener(this)

        listView.addHeaderView(binding.root, null, false)
        listView.adapter = adapter
        // When the Timetable module is off, the lists below are still filled, but bindModel hides
        // the date selector and timetable heading.
        timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)
        val userTitle = arguments?.getString("USER_TITLE")
        return fragmentView
    }


    /**
     * Rebuilds every range at once, so switching ranges later in selectFilter only changes which
     * list the adapter shows and needs no reload.
     */
    override fun bindModel(userModel: UserModel) {
        adapter.setListener(this)

        // Clearing first keeps a second bind of the same or a newer model from appending
        // duplicates to the lists.
        listOf(
            adapter.todayItems,
            adapter.tomorrowItems,
            adapter.weekItems,
            adapter.nextWeekItems,
            adapter.selectedWeekItems
        )
            .forEach { it.clear() }
        // Reapplies the stored filter so a reload shows the range the user last picked, not the
        // default.
        adapter.setRange(selectedFilter)

        var calendar = Calendar.getInstance()
        // TOMORROW moves the calendar one day ahead and NEXT_WEEK seven days ahead; showWeekTitle
        // then snaps to the start of that week. SELECTED_WEEK gets its title further down, because
        // it needs the model's selectedWeek.
        when (selectedFilter) {
            UserDisplayAdapter.DisplayRange.TODAY -> showDayTitle(calendar)
            UserDisplayAdapter.DisplayRange.TOMORROW -> {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                showDayTitle(calendar)
            }
            UserDisplayAdapter.DisplayRange.WEEK -> showWeekTitle(calendar)
            UserDisplayAdapter.DisplayRange.NEXT_WEEK -> {
                calendar.add(Calendar.DAY_OF_YEAR, 7)
                showWeekTitle(calendar)
            }
            else -> {}
        }

        // TODAY
        val timetableEntries = userModel.timetable
        val timetableDates: TimetableDates = TimetableDates
        // getStartOfToday returns a Calendar; its time is the reference date each entry is matched
        // against.
        val today = timetableDates.getStartOfToday()

        val todayTimetableEntries = ArrayList<TimetableEntry>()
        for (entry in timetableEntries) {
            if (timetableDates.matchesDate(
                    entry,
                    today.time
                )
            ) todayTimetableEntries.add(entry)
        }

        // Each entry adds two rows, a HeaderItem with its time range and the TimetableEntryItem
        // itself; a null time range gives a header with empty text. Three entries today give six
        // items.
        for (item in todayTimetableEntries) {
            val timeRange = formatTimeRange(item.startTime, item.endTime)

            adapter.todayItems.add(HeaderItem(timeRange ?: ""))
            adapter.notifyDataSetChanged()
            adapter.todayItems.add(TimetableEntryItem(item))
            adapter.notifyDataSetChanged()
        }

        // TOMORROW
        calendar = timetableDates.getStartOfToday()
        // Tomorrow's entries are matched against the start of today plus one day.
        calendar.add(Calendar.DATE, 1)

        val tomorrowTimetableEntries = ArrayList<TimetableEntry>()
        for (entry in timetableEntries) {
            if (timetableDates.matchesDate(
                    entry,
                    calendar.time
                )
            ) tomorrowTimetableEntries.add(entry)
        }

        for (item in tomorrowTimetableEntries) {
            val timeRange = formatTimeRange(item.startTime, item.endTime)

            adapter.tomorrowItems.add(HeaderItem(timeRange ?: ""))
            adapter.notifyDataSetChanged()
            adapter.tomorrowItems.add(TimetableEntryItem(item))
            adapter.notifyDataSetChanged()
        }
        // THIS WEEK
        val daysOfWeek = resources.getStringArray(R.array.timetable_week_days)
        // Index i selects both the day's entry list from groupByCurrentWeek and the day name from
        // timetable_week_days, so both need seven elements in the same day order. Days with no
        // entries get no header row.
        for (i in 0..6) {
            // groupByCurrentWeek is evaluated again for the emptiness check and for the loop on
            // every day, so it must return the same grouping each time for the same list.
            if (timetableDates.groupByCurrentWeek(timetableEntries)[i]
                    .isNotEmpty()
            ) {
                adapter.weekItems.add(HeaderItem(daysOfWeek[i]))
                adapter.notifyDataSetChanged()

                for (item in timetableDates.groupByCurrentWeek(timetableEntries)[i]) {
                    adapter.weekItems.add(TimetableEntryItem(item))
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // NEXT WEEK
        for (i in 0..6) {
            // Same layout as the current week, built from groupByNextWeek into nextWeekItems.
            if (timetableDates.groupByNextWeek(timetableEntries)[i]
                    .isNotEmpty()
            ) {
                adapter.nextWeekItems.add(HeaderItem(daysOfWeek[i]))
                adapter.notifyDataSetChanged()

                for (item in timetableDates.groupByNextWeek(timetableEntries)[i]) {
                    adapter.nextWeekItems.add(TimetableEntryItem(item))
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // SELECTED WEEK
        val items = ArrayList<Any>()

        // A model without a loaded selected week still builds a week, with no entries, starting
        // from now.
        val selectedWeekTimetableEntries = userModel.selectedWeekTimetable ?: emptyList()
        val selectedWeekStart = userModel.selectedWeek ?: Calendar.getInstance()

        val timetableEntriesByDay = ArrayList<List<TimetableEntry>>()
        // Cloned so that setToStartOfWeek and the daily add below do not move the Calendar held by
        // the model.
        var week: Calendar = selectedWeekStart.clone() as Calendar
        setToStartOfWeek(week)
        // Walks seven days from the week start and collects, for each day, the entries that
        // matchesDate accepts, giving one bucket per day in the same order as daysOfWeek.
        for (i in 0 until 7) {
            val entriesForDay = ArrayList<TimetableEntry>()
            for (item in selectedWeekTimetableEntries) {
                if (timetableDates.matchesDate(item, week.time)) {
                    entriesForDay.add(item)
                }
            }
            timetableEntriesByDay.add(entriesForDay)
            week.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Rows are gathered in a local list and swapped into selectedWeekItems with a single
        // notify, unlike the per-item notifies used for the other ranges.
        for (i in 0..6) {
            if (timetableEntriesByDay[i].isNotEmpty()) {
                items.add(HeaderItem(daysOfWeek[i]))
                for (item in timetableEntriesByDay[i]) {
                    items.add(TimetableEntryItem(item))
                }
            }
        }
        adapter.selectedWeekItems.clear()
        adapter.selectedWeekItems.addAll(items)
        adapter.notifyDataSetChanged()

        // The clone again protects the model's Calendar, because showWeekTitle moves the one it is
        // given to the week start and then six days ahead.
        if (selectedFilter == UserDisplayAdapter.DisplayRange.SELECTED_WEEK) {
            val cal = userModel.selectedWeek ?: Calendar.getInstance()
            showWeekTitle(cal.clone() as Calendar)
        }

        // A timetableMode of 0 hides the same three views as a disabled Timetable module.
        if (!timetableEnabled || userModel.timetableMode == 0) {
            binding.dateSelector.root.visibility = View.GONE
            binding.textViewTimetable.visibility = View.GONE
            binding.separatorTimetable.visibility = View.GONE
        }

        // hasItems is asked for the current filter only, so the label reflects the range on
        // screen.
        if (adapter.hasItems(selectedFilter)) {
            binding.dateSelector.textViewNoActivities.visibility = View.GONE
        } else {
            binding.dateSelector.textViewNoActivities.visibility = View.VISIBLE
        }
        // The header is filled last, after the timetable lists are rebuilt.
        bindUser(userModel)
    }

    /**
     * Assumes the view model already holds a model; the views that lead here, openUserCard and
     * userImage, are only given this listener in bindUser, which runs with a bound model.
     */
    private fun showUserCard() {
        FragmentNavigation.showUserCardDialog(requireContext(), parentFragmentManager, viewModel.userModel.value!!)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.showAll -> {
                // showAll and selectWeek are scrolled to the left and right edges of the
                // horizontal strip, so the chosen button stays in view.
                selectFilter(UserDisplayAdapter.DisplayRange.TODAY, view)
                binding.dateSelector.horizontalScrollView.fullScroll(View.FOCUS_LEFT)
            }
            R.id.showTomorrow -> selectFilter(UserDisplayAdapter.DisplayRange.TOMORROW, view)
            R.id.showSelectedWeek -> selectFilter(UserDisplayAdapter.DisplayRange.WEEK, view)
            R.id.selectWeek -> {
                selectFilter(UserDisplayAdapter.DisplayRange.NEXT_WEEK, view)
                binding.dateSelector.horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
            R.id.selectedWeek -> {
                selectFilter(UserDisplayAdapter.DisplayRange.SELECTED_WEEK, view)
                // selectFilter has no title for SELECTED_WEEK; the rows and the title come from
                // bindModel once the model carries the selected week. launchWhenStarted holds the
                // load back until the lifecycle is at least STARTED.
                lifecycleScope.launchWhenStarted {
                    viewModel.loadSelectedWeek(this@UserDisplayFragment)
                }
            }
            R.id.openUserCard -> showUserCard()
            R.id.userImage -> showUserCard()
            R.id.courseName -> {
                // Navigates only when both the course and term tags are non-empty; otherwise the
                // click does nothing.
                var courseId = view.getTag(R.id.courseIdField) as String?
                var termId = view.getTag(R.id.termIdField) as String?
                if (courseId != null && courseId.isNotEmpty() && termId != null && termId.isNotEmpty()) {
                    val fragment = CourseFragment()
                    val bundle = Bundle()
                    bundle.putString("COURSE_ID", courseId)
                    bundle.putString("TERM_ID", termId)
                    fragment.arguments = bundle
                    FragmentNavigation.navigateTo(fragment, parentFragmentManager)
                }
            }
            R.id.classRoot -> {
                // The tag is the unitId that bindUser stored on each unit row, with "" for a unit
                // without an id, which makes the click do nothing.
                val unitId = view.getTag() as String?
                if (unitId != null && unitId.isNotEmpty()) {
                    val fragment = UnitFragment()
                    val bundle = Bundle()
                    bundle.putString("UNIT_ID", unitId)
                    fragment.arguments = bundle
                    FragmentNavigation.navigateTo(fragment, parentFragmentManager)
                }
            }
            R.id.locationRoot -> {
                // Both casts are non-null, so the view must carry Float tags under both keys or
                // the click throws.
                val lat = view.getTag(R.id.latField) as Float
                val lng = view.getTag(R.id.lngField) as Float
                // Only the exact pair 0,0 is treated as having no location; a single zero
                // coordinate still opens the map.
                if (lat != 0f || lng != 0f) {
                    IntentLauncher.openMap(lat, lng, "", requireContext())
                }
            }
            R.id.courseRoot -> {
                var courseId = view.getTag(R.id.courseIdField) as String?
                var termId = view.getTag(R.id.termIdField) as String?
                if (courseId != null && courseId.isNotEmpty() && courseId != ""
                    && termId != null && termId.isNotEmpty() && termId != ""
                ) {
                    val fragment = CourseFragment()
                    val bundle = Bundle()
                    bundle.putString("COURSE_ID", courseId)
                    bundle.putString("TERM_ID", termId)
                    fragment.arguments = bundle
                    FragmentNavigation.navigateTo(fragment, parentFragmentManager)
                }
            }
            R.id.weekProgramLayout -> {
                // The tag is the TimetableEntryItem of the row; its names become the event title
                // and place as "course - class type" and "building - room", and both times are
                // parsed with parseDateTime(0, ...).
                val item = view.tag as TimetableEntryItem?
                if (item != null) {
                    val name = "${item.courseName} - ${item.classType}"
                    val location = "${item.buildingName} - ${item.roomNumber}"
                    val startTime = parseDateTime(0, item.startTime)
                    val endTime = parseDateTime(0, item.endTime)
                    IntentLauncher.addCalendarEvent(name, location, startTime, endTime, requireContext())
                }
            }
            R.id.iUSOSButton -> {
                // bindUser gives this button a listener only when the homepage URL is non-empty,
                // and the null check covers a model that has been cleared.
                val homeUrl = viewModel.userModel.value?.homepageUrl
                if (homeUrl != null) {
                    IntentLauncher.openUrl(requireContext(), homeUrl)
                }
            }
            R.id.showLocation -> {
                val actualLocation = viewModel.userModel.value?.room?.building?.location
                if (actualLocation != null) {
                    // A missing latitude or longitude returns from onClick without opening the
                    // map; the postal address falls back to an empty label.
                    val latitude = actualLocation.latitude ?: return
                    val longitude = actualLocation.longitude ?: return
                    IntentLauncher.openMap(
                        latitude,
                        longitude,
                        viewModel.userModel.value?.room?.building?.postalAddress ?: "",
                        requireContext()
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDayTitle(calendar: Calendar) {
        val daysOfWeek = resources.getStringArray(R.array.timetable_week_days)
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and subtracting 2 gives
        // Monday = 0 through Saturday = 5, with Sunday's -1 moved to 6. A Wednesday (4) picks
        // daysOfWeek[2].
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2
        if (dayOfWeek < 0) dayOfWeek = 6

        // The text is "<day name>, " followed by the date in the dd.MM.yyyy pattern.
        binding.dateSelector.textViewSelectedDate.text =
            daysOfWeek[dayOfWeek % 7] + ", " + formatDate(calendar.getTime(), "dd.MM.yyyy")
    }

    /**
     * Changes the Calendar passed in, moving it to the week start and then six days on, so callers
     * pass a fresh or cloned instance. The title shows the first and seventh day of the week.
     */
    private fun showWeekTitle(calendar: Calendar) {
        setToStartOfWeek(calendar)
        val format = "dd.MM.yyyy"
        val firstDate = formatDate(calendar.getTime(), format)
        calendar.add(Calendar.DATE, 6)
        val lastDate = formatDate(calendar.getTime(), format)
        val weekTitle = resources.getString(R.string.timetable_week_title, firstDate, lastDate)

        binding.dateSelector.textViewSelectedDate.text = weekTitle
    }

    /**
     * Only the clicked button stays selected; the adapter range and selectedFilter are changed
     * together so that a later bindModel reapplies the same range.
     */
    private fun selectFilter(range: UserDisplayAdapter.DisplayRange, view: View) {
        var calendar = Calendar.getInstance()

        // This local binding shadows the field and points to the date selector inside the header.
        val binding: DateSelectorBinding =
            binding.dateSelector

        binding.showAll.isSelected = false
        binding.showTomorrow.isSelected = false
        binding.showSelectedWeek.isSelected = false
        binding.selectWeek.isSelected = false
        binding.selectedWeek.isSelected = false

        view.isSelected = true

        adapter.setRange(range)
        selectedFilter = range

        // Mirrors the title logic in bindModel; SELECTED_WEEK keeps the title it already has until
        // bindModel runs with the loaded week.
        when (selectedFilter) {
            UserDisplayAdapter.DisplayRange.TODAY -> showDayTitle(calendar)
            UserDisplayAdapter.DisplayRange.TOMORROW -> {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                showDayTitle(calendar)
            }
            UserDisplayAdapter.DisplayRange.WEEK -> showWeekTitle(calendar)
            UserDisplayAdapter.DisplayRange.NEXT_WEEK -> {
                calendar.add(Calendar.DAY_OF_YEAR, 7)
                showWeekTitle(calendar)
            }
            else -> {}
        }
        // Evaluated after setRange, so the label reflects the newly picked range.
        binding.textViewNoActivities.visibility = if (adapter.hasItems(range)) View.GONE else View.VISIBLE
    }

    /**
     * Fills the header from the model, one section after another. Sections built from lists remove
     * their old child views before adding new ones, so the header can be rebound.
     */
    private fun bindUser(userModel: UserModel) {
        val initialsText = binding.textViewInitials
        val color = userModel.userId
        val bg = CharsetUtils.pickColor(requireContext(), color)
        val nameTxt = userModel.initials()
        val letter = nameTxt
        if (initialsText != null) {
            // The initials view's background must be a GradientDrawable, whose fill is recoloured
            // with the colour picked from the user id.
            val gd = initialsText.background as GradientDrawable
            initialsText.visibility = View.VISIBLE
            gd.setColor(bg)
            initialsText.text = letter ?: ""
        }
        val photoUrl = userModel.photos?.url
        // A photo URL containing "blank-" is ignored like a missing one; in both cases the
        // coloured initials stay visible instead of the avatar.
        if (photoUrl != null && !photoUrl.contains("blank-")) {
            binding.userImageAvatar.load(photoUrl) {
                transformations(CircleCropTransformation())
            }
            binding.textViewInitials.visibility = View.GONE
        }

        binding.textViewName.text = userModel.displayName()

        val studentStatus = userModel.titles
        val employeeStatus = userModel.staffStatus
        val studentStatusText: String? = userModel.titles?.asText()
        // With no title text and a staffStatus of 2, the status line shows active or inactive from
        // isActive(); otherwise it shows the titles text, or is hidden when there is none.
        if (studentStatusText.isNullOrEmpty() && employeeStatus == 2) {
            binding.textViewStatus.text = if (userModel.isActive()) requireContext().getString(R.string.active) else requireContext().getString(R.string.inactive)
        } else {

            if (studentStatus == null || studentStatusText == null || studentStatusText.isEmpty()) {
                binding.textViewStatus.visibility = View.GONE
            } else {
                binding.textViewStatus.text = userModel.titles?.asText()
                binding.textViewStatus.visibility = View.VISIBLE
            }
        }

        val programeLayout = binding.layoutStudies
        val root = programeLayout.findViewById<View>(R.id.linearLayout2) as LinearLayout
        // Old programme rows are removed first, so a rebind replaces them instead of stacking
        // them.
        root.removeAllViews()

        val programs = userModel.programmes
        if (programs.isEmpty()) {
            programeLayout.visibility = View.GONE
        } else {
            programs.forEach {
                val itemView =
                    layoutInflater.inflate(R.layout.program_item, root, false)

                val title = itemView.findViewById<TextView>(R.id.title)
                val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

                val programme = it.programme
                title.setText(getLocalizedText(programme?.name))

                // The subtitle joins a status text and an admission text with ", ". An ACTIVE
                // programme with an admission date gives two parts, and an unlisted status with no
                // date gives an empty subtitle. GRADUATED_END_OF_STUDY reuses the
                // graduated_diploma text.
                val strs: MutableList<String?> = ArrayList()
                when (it.status) {
                    ProgrammeStatus.ACTIVE -> strs.add(getString(R.string.programme_active))
                    ProgrammeStatus.CANCELLED -> strs.add(getString(R.string.cancelled_programme))
                    ProgrammeStatus.GRADUATED_BEFORE_DIPLOMA -> strs.add(getString(R.string.graduated_before_diploma))
                    ProgrammeStatus.GRADUATED_DIPLOMA -> strs.add(getString(R.string.graduated_diploma))
                    ProgrammeStatus.GRADUATED_END_OF_STUDY -> strs.add(getString(R.string.graduated_diploma))
                    else -> {}
                }
                val admissionDate = it.admissionDate
                if (admissionDate != null) {
                    strs.add(getString(R.string.admission_date, admissionDate))
                }
                subtitle.text = TextUtils.join(", ", strs.filterNotNull())

                val logoView = itemView.findViewById<ImageView>(R.id.imageViewFaculty)
                // Only the logo stored under the "50x50" key is used; without it the logo view is
                // hidden.
                val logoUrl = it.programme?.faculty?.logoUrls?.get("50x50")
                logoUrl?.let {
                    logoView.visibility = View.VISIBLE
                    logoView.load(logoUrl)
                } ?: run {
                    logoView.visibility = View.GONE
                }
                root.addView(itemView)
            }
            // Set back to VISIBLE here, so a later model with programmes shows the section again
            // after an empty one hid it.
            programeLayout.visibility = View.VISIBLE
        }

        val classRoot = binding.layoutClasses
        var root16 = binding.layoutClassesList
        val classes = userModel.units
        if (classes.isEmpty()) {
            binding.layoutClasses.visibility = View.GONE
        } else {
            root16.removeAllViews()
            classes.forEach {
                val itemBinding =
                    ProgramItemBinding.inflate(layoutInflater, binding.layoutClassesList, false)
                val logoView = itemBinding.imageViewFaculty
                val root17 = itemBinding.classRoot
                val title = itemBinding.title
                val subtitle = itemBinding.subtitle
                title.setText(localizeOrDefault("", it.name))
                subtitle.setText(localizeOrDefault("", it.description))
                val logoUrl = it.logoUrl
                logoUrl?.let {
                    logoView.visibility = View.VISIBLE
                    logoView.load(logoUrl) {
                        transformations(CircleCropTransformation())
                    }
                } ?: run {
                    logoView.visibility = View.GONE
                }
                val unitId = it.unitId ?: ""
                // onClick reads this tag under R.id.classRoot to open UnitFragment; units without
                // an id carry "" and do nothing when tapped.
                root17.tag = unitId
                root17.setOnClickListener(this)
                FragmentNavigation.setSelectableBackground(root17, requireContext(), true)
                root16.addView(itemBinding.root)
            }
            classRoot.visibility = View.VISIBLE
        }

        val officeRoot = binding.textViewOfficeHoursText as View
        val locationTitle = binding.textViewOfficeHours as View
        val sublocationTitle = binding.imageViewOfficeHours as View
        val officeHours = userModel.officeHours

        for (view in listOf(
            officeRoot, locationTitle, sublocationTitle
        )
        ) {
            // All three office-hours views are hidden together when the localized text is blank,
            // so the heading, icon and text never show apart.
            view.visibility =
                if (localizeOrDefault("", officeHours).isBlank()) View.GONE
                else View.VISIBLE
        }
        binding.textViewOfficeHoursText.text = localizeOrDefault("", officeHours)

        val alternativeContactLayout = binding.layoutAlternativeContacts
        alternativeContactLayout.removeAllViews()
        val alternativeContact = userModel.alternativeContacts
        if (alternativeContact.isNotEmpty()) {
            alternativeContact.forEach {
                // Inflated with listView only for layout params; the row is added to
                // alternativeContactLayout, and a tap opens the contact string as a URL.
                val itemView = layoutInflater.inflate(
                    R.layout.alternative_contact_item,
                    listView,
                    false
                )
                val contactText =
                    itemView.findViewById<TextView>(R.id.text1)
                contactText.text = it
                FragmentNavigation.setSelectableBackground(itemView, requireContext(), true)
                itemView.setOnClickListener { _ -> IntentLauncher.openUrl(requireContext(), it) }
                alternativeContactLayout.addView(itemView)
            }
        }

        val user = userModel.user

        // Any email access other than NO_ACCESS and NO_EMAIL shows the email row and wires
        // openUserCard. PLAINTEXT with a non-empty address shows the address, and userImage opens
        // the user card. REQUIRE_CAPTCHA with an emailUrl shows a prompt, and userImage opens that
        // URL. Any other case shows the row without changing its text.
        if (user.emailAccess != EmailAccess.NO_ACCESS && user.emailAccess != EmailAccess.NO_EMAIL) {
            val contactButton = binding.openUserCard as View
            val contactLayout = binding.imageViewEmail as View
            val contactTitle = binding.textViewEmail as TextView
            contactButton.visibility = View.VISIBLE
            contactLayout.visibility = View.VISIBLE
            contactTitle.visibility = View.VISIBLE
            contactButton.setOnClickListener(this)

            val userEmail = userModel.email
            if (user.emailAccess == EmailAccess.PLAINTEXT && userEmail != null && !userEmail.isEmpty()) {
                binding.textViewEmail.text = userEmail
                binding.userImage.setOnClickListener(this)
                FragmentNavigation.setSelectableBackground(binding.userImage, requireContext(), true)
            } else if (user.emailAccess == EmailAccess.REQUIRE_CAPTCHA && user.emailUrl != null) {
                binding.textViewEmail.text = getString(R.string.email_access_require_captcha)
                binding.userImage.setOnClickListener {
                    user.emailUrl?.let { url -> IntentLauncher.openUrl(requireContext(), url) }
                }
                FragmentNavigation.setSelectableBackground(binding.userImage, requireContext(), true)
            }
        } else {
            // The user-card button becomes INVISIBLE, so it keeps its space, while the email icon
            // and text are GONE.
            binding.openUserCard.visibility = View.INVISIBLE
            binding.imageViewEmail.visibility = View.GONE
            binding.textViewEmail.visibility = View.GONE
        }


        // HOME URL
        val homeUrl = userModel.homepageUrl
        if (homeUrl == null || homeUrl.isEmpty()) {
            binding.iUSOSButton.visibility = View.GONE
        } else {
            binding.iUSOSButton.visibility = View.VISIBLE
            binding.textViewHomePage.text = homeUrl
            binding.iUSOSButton.setOnClickListener(this)
            FragmentNavigation.setSelectableBackground(binding.iUSOSButton, requireContext(), true)
        }

        // ROOM
        val pokoj: Room? = userModel.room
        val roomNumber: String? = pokoj?.number
        // The room row needs a non-empty room number; the !! below relies on that check, because a
        // non-null number means pokoj is non-null.
        if (roomNumber == null || roomNumber.isEmpty()) {
            binding.showLocation.visibility = View.GONE
        } else {
            binding.showLocation.visibility = View.VISIBLE

            binding.textViewRoom.text = getString(R.string.building_room, pokoj!!.building?.postalAddress ?: "", pokoj.number!!)
            binding.showLocation.setOnClickListener(this)
            FragmentNavigation.setSelectableBackground(binding.showLocation, requireContext(), true)
        }
        val testy = binding.examineeTestsList

        val exams: List<ExamReport>? = userModel.examReports
        val userId2 = userModel.userId

        // Exam reports are set only when the list is non-empty, and both this call and the one
        // below require a non-null userId.
        if (exams == null || exams.isEmpty()) {
            binding.protocolList.visibility = View.GONE
        } else {
            binding.protocolList.setData(exams, userId2!!, parentFragmentManager)
        }

        // testy always gets data, with an empty list when garleZo is null.
        testy.setData(
            userModel.garleZo ?: emptyList(),
            userId2!!,
            parentFragmentManager
        )

        // The contact heading and separator are hidden only when all four contact sources are
        // absent: alternative contacts, email (including a null access value), homepage and room
        // number.
        if (userModel.alternativeContacts.isEmpty()
            && (listOf(null, EmailAccess.NO_ACCESS, EmailAccess.NO_EMAIL).contains(user.emailAccess))
            && (homeUrl == null || homeUrl.isEmpty())
            && (roomNumber == null || roomNumber.isEmpty())
        )
        {
            binding.textViewContact.visibility = View.GONE
            binding.separatorContact.visibility = View.GONE
        }


        // Courses
        binding.layoutFrameworks.removeAllViews()
        // Each course row's courseRoot carries the courseId and termId tags that onClick reads
        // under R.id.courseRoot, with "" for a missing value, so such a row does nothing when
        // tapped. The term line shows the raw termId.
        if (userModel.courses.isEmpty()) {
            binding.separatorFrameworks.visibility = View.GONE
            binding.textViewFrameworks.visibility = View.GONE
        } else {
            binding.separatorFrameworks.visibility = View.VISIBLE
            binding.textViewFrameworks.visibility = View.VISIBLE
            for (item in userModel.courses) {
                val itemView: View = layoutInflater.inflate(
                    R.layout.user_student_framework_item,
                    binding.layoutFrameworks,
                    false
                )
                val mBtn: View = itemView.findViewById<ViewGroup>(R.id.courseRoot)

                val courseId = item.courseId ?: ""
                val termId = item.termId ?: ""
                mBtn.setTag(R.id.courseIdField, courseId)
                mBtn.setTag(R.id.termIdField, termId)
                mBtn.setOnClickListener(this)


                val state = item.courseName
                val stateTextView = itemView.findViewById<TextView>(R.id.courseName)
                stateTextView.text = localizeOrDefault("", state)
                val termField = itemView.findViewById<TextView>(R.id.courseTerm)
                termField.text = termId
                binding.layoutFrameworks.addView(itemView)
            }
        }


    }
}
