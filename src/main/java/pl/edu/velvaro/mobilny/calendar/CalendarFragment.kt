/*
 * Shows a month calendar with a list of the entries for a tapped day, and filter radio buttons for
 * the user's faculties. The calendar view calls loadEvents for each date window it shows. Each
 * entry is spread over every day it covers, and the resulting sets go into the cache of the
 * CalendarSettings instance, which the view model also holds. onDayClick later reads that cache.
 * bindModel rebuilds the filters and clears the calendar, and onLoadError turns API failures into
 * a login prompt or a snackbar.
 */
package pl.edu.velvaro.mobilny.calendar

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.support.ActionClickListener
import app.calendar.support.CalendarSettings
import app.calendar.support.CalendarUiModel
import app.calendar.support.EntryAdapter
import app.calendar.support.FilterCheckListener
import app.calendar.support.PropertiesCommand
import calendarsupport.getEntryColor
import calendarsupport.getEntryIconRes
import com.github.evdevel.colorfulcalendar.AsyncCalendarView
import com.github.evdevel.colorfulcalendar.CalendarView
import databinding.CalendarBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import timeutils.clearTime
import utils.getLocalizedText
import app.calendar.parseWithFormats
import ui.showSnackbarMessage
import ui.showSnackbar
import java.util.Calendar
import java.util.HashMap

class CalendarFragment : UsosFragment<CalendarViewModel, CalendarUiModel>(CalendarViewModel::class), CalendarView.OnDayClickListener,
    AsyncCalendarView.EventLoadHandler {

    val titleRes = R.string.calendar_title
    val contentViewId = R.id.nav_calendar

    override val checkedItemId get() = contentViewId

    override val titleResId get() = titleRes

    override fun isRefreshEnabled(): Boolean = false

    val properties = CalendarSettings()
    lateinit var binding: CalendarBinding

    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        // The view model gets this same settings object, so both work with one cache and one
        // rangeStart/rangeEnd.
        viewModel.properties = properties

        binding = CalendarBinding.inflate(inflater, parent, false)
        binding.entriesList.layoutManager = LinearLayoutManager(inflater.context)
        // The handler is registered before the redraw below, so it is already in place when the
        // view next asks for events.
        binding.calendarView.setEventLoadHandler(this)
        // configure the calendar view's properties, then redraw it
        val calendarProperties = binding.calendarView.properties
        PropertiesCommand(this).invoke(calendarProperties)
        calendarProperties.calendarView.refresh(false)
        binding.facultiesRadioGroup.setOnCheckedChangeListener(FilterCheckListener(this))
        binding.facultySelector.setOnClickListener(
            ActionClickListener(
                this, 0
            )
        )

        return binding.root
    }

    override fun onDayClick(date: Calendar) {
        // Entries come from the cache filled by loadEvents, so a day not yet loaded shows an empty list.
        binding.entriesList.adapter = EntryAdapter(
            properties.cache[date].orEmpty().sorted(), requireContext(), this
        )
        binding.root.fullScroll(View.FOCUS_DOWN)
    }

    // region EventLoadHandler

    override suspend fun loadEvents(
        startDate: Calendar,
        endDate: Calendar
    ): Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>> {
        val entryMap = HashMap<Calendar, MutableSet<CalendarEntry>>()
        viewModel.loadEntries(startDate, endDate).forEach {

            // A date that matches none of the patterns falls back to rangeStart, and a date before
            // it is clamped up to it. The clone keeps the shared rangeStart from being moved by
            // startEntry.add in the loop.
            val startEntry = parseWithFormats(it.startDate, CalendarSettings.DATE_PATTERNS)
                ?.apply { clearTime() }?.let {
                    if (it >= properties.rangeStart) it else properties.rangeStart.clone() as Calendar
                } ?: properties.rangeStart.clone() as Calendar

            val finishEntry = parseWithFormats(it.endDate, CalendarSettings.DATE_PATTERNS)
                ?.apply { clearTime() }?.let {
                    // This mirrors the start date: an unparseable or too-late end becomes a copy
                    // of rangeEnd.
                    if (it <= properties.rangeEnd) it else properties.rangeEnd.clone() as Calendar
                } ?: properties.rangeEnd.clone() as Calendar

            // do-while records the entry at least once, even when clamping puts the start after
            // the end. For example, a start of 3 Mar and an end of 5 Mar produce the keys 3, 4 and
            // 5 Mar.
            do {
                // Each key is a clone because startEntry itself keeps changing. Without the clone,
                // every key would be the same mutable Calendar.
                entryMap.getOrPut(startEntry.clone() as Calendar) { hashSetOf() }.apply {
                    add(it)
                }
                startEntry.add(Calendar.DATE, 1)
            } while (startEntry <= finishEntry)
        }
        // Long entries can add days outside the requested window, so only the keys from startDate
        // to endDate are returned and cached.
        val intersection = entryMap.filter {
            it.key >= startDate && it.key <= endDate
        }
        // putAll replaces the sets of days that are already cached, rather than merging them, so
        // each reload overwrites those days.
        properties.cache.putAll(intersection)

        // Icons for a day follow the sorted entry order. Entry types without an icon are skipped,
        // and duplicate icon resources appear only once.
        return Pair(intersection.mapValues {
            it.value.sorted().mapNotNull { entry -> entry.entryType.getEntryIconRes() }
                .distinct()
                .mapNotNull { iconRes ->
                    requireActivity().resources.getDrawable(iconRes, requireActivity().theme)
                }
        }, intersection.mapValues {
            (it.value.minOrNull()?.entryType).getEntryColor(requireActivity())
        })
    }

    // endregion

    override fun bindModel(model: CalendarUiModel) {
        // With no faculties the selector is hidden and no filter buttons are built.
        if (model.userFaculties.isNotEmpty()) {
            binding.facultiesRadioGroup.removeAllViews()
            model.userFaculties.forEachIndexed { index, filter ->
                val radioBtn = LayoutInflater.from(requireActivity())
                    .inflate(R.layout.calendar_filter_radio, binding.facultiesRadioGroup, false) as RadioButton
                radioBtn.text = filter.name.getLocalizedText()
                radioBtn.id = View.generateViewId()
                // The tag holds the index into userFaculties. The extra "all events" button below
                // uses -1.
                radioBtn.tag = index
                binding.facultiesRadioGroup.addView(radioBtn)
            }

            val radioBtn =
                LayoutInflater.from(requireActivity())
                    .inflate(R.layout.calendar_filter_radio, binding.facultiesRadioGroup, false) as RadioButton
            radioBtn.text = radioBtn.context.getString(R.string.all_events)
            radioBtn.id = View.generateViewId()
            radioBtn.tag = -1
            binding.facultiesRadioGroup.addView(radioBtn)
            // The first child is the faculty at index 0, which matches defaultValue used for the
            // label below.
            binding.facultiesRadioGroup.check(binding.facultiesRadioGroup.getChildAt(0).id)

            binding.selectedFacultyName.text = model.userFaculties[defaultValue].name.getLocalizedText()
            binding.facultySelector.visibility = View.VISIBLE
        } else binding.facultySelector.visibility = View.GONE

        // Events drawn for the previous model are dropped before the redraw.
        binding.calendarView.clearEvents()
        binding.calendarView.refresh(false)
    }

    /**
     * Only ApiException subtypes are handled here. Any other exception is rethrown.
     */
    override fun onLoadError(throwable: java.lang.Exception, startDate: Calendar, endDate: Calendar) {
        when (throwable) {
            is ApiAuthenticationException -> fragmentNeedLogin(requireActivity())
            is ApiFailureException -> wrapperBinding.root.showSnackbar(R.string.fetch_error)
            is ApiTechnicalBreakException -> wrapperBinding.root.showSnackbar(R.string.calendar_technical_break)
            is ApiException -> wrapperBinding.root.showSnackbarMessage(
                throwable.message ?: getString(R.string.fetch_error),
                -1
            )
            else -> throw throwable
        }
    }

    companion object {
        /**
         * This is the index of the faculty that bindModel preselects and shows as the selected
         * name.
         */
        const val defaultValue = 0
    }
}
