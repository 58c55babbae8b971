/*
 * Lets any timetable screen share one filter bar. The screen implements the getters, applyFilter
 * and buildEntries. TimetableViewHelper wires the buttons, opens a date picker for the two picked
 * ranges, loads the picked week through the view model, and renders a model into whichever layout
 * the screen returns. initViews must run first: it sets the click listeners and starts
 * collectModel, which delivers loaded weeks back to applyFilter.
 */
package timetableview

import android.app.DatePickerDialog
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.buildings.rooms.DetailsClickListener
import app.evdatra.ActionClickListener
import app.groups.ui.GroupExportClickListener
import app.groups.ui.GroupLocationClickListener
import app.ui.listeners2.ViewClickHandler
import app.calendar.parseCalendar
import app.calendar.startOfWeek
import java.util.Calendar
import models.ListModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import timetable.TimetableEntry
import timetablemodel.TimetableModel

/**
 * A screen that shows a timetable under the filter bar (Today, Tomorrow, Week, Next week, Another
 * week, Single day). [TimetableViewHelper] does the filtering and picking; the screen supplies its
 * views, entries and view model.
 */
interface TimetableView {
    /**
     * The fragment behind the screen; it provides the date picker's context, is handed to the
     * layouts, and stops the refresh indicator.
     */
    val self: UsosFragment<*, *>

    fun getHorizontalScrollView(): HorizontalScrollView
    /** A [TimetableLayout] (a day grid) or a [TimetablePageLayout] (a tab per day). */
    fun getTimetableLayout(): View
    fun getTextViewAnotherWeek(): TextView
    fun getTextViewNextWeek(): TextView
    fun getTextViewSingleDay(): TextView
    fun getTextViewToday(): TextView
    fun getTextViewTomorrow(): TextView
    fun getTextViewWeek(): TextView

    /** Shows [model] under [filter] from now on. */
    fun applyFilter(filter: TimetableFilter, model: ListModel)
    fun buildEntries(activities: List<Timetable>, model: TimetableModel): ArrayList<TimetableEntry>
    /** Starts showing the weeks the view model merges in; called again while that runs, it does nothing. */
    fun collectModel()
    /**
     * These default members forward to TimetableViewHelper, so screens need not override them.
     */
    fun onFilterChanged(filter: TimetableFilter) = TimetableViewHelper.onFilterChanged(this, filter)
    /** Shows [model]'s activities under [filter]. */
    fun displayTimetable(model: TimetableModel, filter: TimetableFilter) =
        TimetableViewHelper.showModel(this, model, filter)
    /** Shows that a week is being loaded. */
    fun refreshData()
    fun getViewConfig(): TimetableViewOptions
    fun isTodayFilter(filter: TimetableFilter): Boolean
    fun getViewModel2(): TimetableViewModel<*>

    /** [reloadEnabled]: the screen reloads on a swipe (the user's timetable does, a room's does not). */
    class TimetableViewOptions(
        val reloadEnabled: Boolean,
        val observeGroupSelector: Boolean,
        val observeHeaderVisibility: Boolean,
    )

    /**
     * Which parts of each entry the grid layout draws; showModel builds it with only
     * showCurrentTime varying.
     */
    class VisibilitySettings(
        val showDetails: Boolean,
        val showLecturers: Boolean,
        val showCourseCode: Boolean,
        val showCurrentTime: Boolean,
    ) {
        companion object {
            /**
             * Shows details only, with no lecturers, course code or current-time line.
             */
            val DEFAULT = VisibilitySettings(true, false, false, false)
        }
    }

    object TimetableViewHelper {
        fun initViews(view: TimetableView) {
            // Single day is the only button wired straight to onFilterChanged here.
            filterViews(view).forEach { (filter, textView) ->
                textView.setOnClickListener(
                    when (filter) {
                        TimetableFilter.TODAY -> ViewClickHandler(view, 0)
                        TimetableFilter.TOMORROW -> ActionClickListener(view, 2)
                        TimetableFilter.WEEK -> DetailsClickListener(view, 2)
                        TimetableFilter.NEXT_WEEK -> GroupExportClickListener(view, 1)
                        TimetableFilter.ANOTHER_WEEK -> GroupLocationClickListener(view, 1)
                        TimetableFilter.SINGLE_DAY -> View.OnClickListener { view.onFilterChanged(filter) }
                    }
                )
            }
            // collectModel starts after the listeners are set; CollectModelCoroutine returns at
            // once when a collector already exists, so calling this again does not add a second
            // one.
            view.collectModel()
        }

        /**
         * The fixed ranges are shown from the loaded model; Another week and Single day first ask
         * for a date and load the week holding it.
         */
        fun onFilterChanged(view: TimetableView, filter: TimetableFilter) {
            // The fixed ranges need a loaded model; with none yet, the tap does nothing.
            val model = view.getViewModel2().modelData.value
            if (filter != TimetableFilter.ANOTHER_WEEK && filter != TimetableFilter.SINGLE_DAY) {
                model?.let { view.applyFilter(filter, it) }
                return
            }
            val today = Calendar.getInstance()
            // The picker opens on today. The chosen date is rebuilt with clear(), so it sits at
            // midnight with no current time of day. Month is zero-based both from the picker and
            // in Calendar.set.
            DatePickerDialog(view.self.requireContext(), { _, year, month, day ->
                val date = Calendar.getInstance().apply { clear(); set(year, month, day) }
                loadWeek(view, filter, date)
            }, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]).show()
        }

        /**
         * Records the filter first, so the collector applies it when the merged week is emitted;
         * then it shows loading and starts the fetch.
         */
        private fun loadWeek(view: TimetableView, filter: TimetableFilter, date: Calendar) {
            val viewModel = view.getViewModel2()
            viewModel.requestedFilter = filter
            view.refreshData()
            viewModel.launchTask {
                // The load starts at the first day of the week that holds the picked date, and
                // that date is passed on with the result to mergeModel.
                val weekStart = Calendar.getInstance().apply { time = startOfWeek(date.time)!! }
                viewModel.mergeModel(viewModel.loadWeeks(7, weekStart), date)
            }
        }

        fun showModel(view: TimetableView, model: TimetableModel, filter: TimetableFilter) {
            // Activities in [first, last) are kept: for Today, first is today 00:00 and last is
            // tomorrow 00:00, so a class starting at midnight tonight belongs to Tomorrow.
            val (first, days) = range(model, filter)
            val last = (first.clone() as Calendar).apply { add(Calendar.DATE, days) }
            // The picked ranges read the other week's activities, and the fixed ranges read the
            // main load.
            val source = if (filter == TimetableFilter.ANOTHER_WEEK || filter == TimetableFilter.SINGLE_DAY) {
                model.otherTimetables.orEmpty()
            } else {
                model.timetables
            }
            val activities = source.filter { activity ->
                val start = activity.startTime?.let(::parseCalendar) ?: return@filter false
                !start.before(first) && start.before(last)
            }
            // Only the current-time line depends on the filter, through the screen's
            // isTodayFilter.
            val settings = VisibilitySettings(
                showDetails = true,
                showLecturers = false,
                showCourseCode = false,
                showCurrentTime = view.isTodayFilter(filter),
            )
            val entries = view.buildEntries(activities, model)
            // A day-tab layout gets the range's first day and length; the grid gets the settings
            // and the first day. Any other view receives nothing.
            when (val layout = view.getTimetableLayout()) {
                is TimetablePageLayout -> layout.setDays(entries, view.self, first, days)
                is TimetableLayout -> layout.setData(entries, view.self, settings, first)
            }
            // Exactly one button is marked selected: the one for filter.
            filterViews(view).forEach { (f, textView) -> textView.isSelected = f == filter }
            // Ends any refresh indicator once the data is on screen.
            view.self.setRefreshing(false)
        }

        /** The first day (at midnight) and the number of days [filter] covers. */
        fun range(model: TimetableModel, filter: TimetableFilter): Pair<Calendar, Int> {
            // Starts from now and moves to the range's first day; the time of day is dropped
            // below.
            val day = Calendar.getInstance()
            when (filter) {
                TimetableFilter.TOMORROW -> day.add(Calendar.DATE, 1)
                TimetableFilter.WEEK -> day.time = startOfWeek(day.time)!!
                TimetableFilter.NEXT_WEEK -> {
                    day.time = startOfWeek(day.time)!!
                    day.add(Calendar.DATE, 7)
                }
                // Without a picked date, both fall back to today: Another week shows the current
                // week, and Single day shows today.
                TimetableFilter.ANOTHER_WEEK -> day.time = startOfWeek((model.otherDate ?: day).time)!!
                TimetableFilter.SINGLE_DAY -> day.time = (model.otherDate ?: day).time
                TimetableFilter.TODAY -> Unit
            }
            // Rebuilding from year, month and day after clear() sets the time to 00:00:00.000,
            // which the [first, last) filter in showModel relies on.
            val midnight = Calendar.getInstance().apply {
                clear()
                set(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            }
            // Today, Tomorrow and Single day span one day; the three week ranges span seven.
            val days = when (filter) {
                TimetableFilter.TODAY, TimetableFilter.TOMORROW, TimetableFilter.SINGLE_DAY -> 1
                else -> 7
            }
            return midnight to days
        }

        /**
         * The fixed pairing of filters to buttons, shared by initViews and showModel so both walk
         * the same six.
         */
        private fun filterViews(view: TimetableView) = listOf(
            TimetableFilter.TODAY to view.getTextViewToday(),
            TimetableFilter.TOMORROW to view.getTextViewTomorrow(),
            TimetableFilter.WEEK to view.getTextViewWeek(),
            TimetableFilter.NEXT_WEEK to view.getTextViewNextWeek(),
            TimetableFilter.ANOTHER_WEEK to view.getTextViewAnotherWeek(),
            TimetableFilter.SINGLE_DAY to view.getTextViewSingleDay(),
        )
    }
}
