/*
 * Shows a timetable screen, with setup, filter changes and model display delegated to
 * TimetableView.TimetableViewHelper, while this fragment hands over its bound views. Its one piece
 * of state is currentFilter: applyFilter stores it, getTimetableLayout reads it to pick the week
 * tabs or the day grid, and bindModel passes it to showModel. createMainView must run before any
 * view getter, because each getter reads the lateinit binding.
 */
package pl.edu.velvaro.mobilny.timetable

import pl.edu.velvaro.mobilny.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.TimetableBinding
import kotlinx.coroutines.launch
import lifecycle.LifecycleScopes
import models.ListModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import timetable.TimetableEntry
import timetablemodel.TimetableModel
import timetableview.CollectModelCoroutine
import timetableview.TimetableFilter
import timetableview.TimetableView

class TimetableFragment : UsosFragment<TimetableViewModel, TimetableModel>(TimetableViewModel::class), TimetableView {
    override val self = this
    private lateinit var binding: TimetableBinding
    private val viewConfig = TimetableView.TimetableViewOptions(true, false, false)
    override val titleResId = R.string.timetable_title
    override val checkedItemId = R.id.nav_timetable
    override val swipeEnabled = true

    /**
     * TODAY is the default, so the day grid shows until another filter is applied.
     */
    private var currentFilter = TimetableFilter.TODAY
    override fun getHorizontalScrollView() = binding.horizontalScrollView
    /**
     * Also hides the container it does not return, so exactly one of dayScrollView and weekLayout
     * is visible; TODAY, for example, returns binding.layout and hides weekLayout.
     */
    override fun getTimetableLayout(): View {
        // A week shows a tab a day, as a room's timetable does; a single day stays on the day grid.
        val week = currentFilter in setOf(TimetableFilter.WEEK, TimetableFilter.NEXT_WEEK, TimetableFilter.ANOTHER_WEEK)
        binding.dayScrollView.isVisible = !week
        binding.weekLayout.isVisible = week
        return if (week) binding.weekLayout else binding.layout
    }
    override fun getTextViewAnotherWeek() = binding.textViewAnotherWeek
    override fun getTextViewNextWeek() = binding.textViewNextWeek
    override fun getTextViewSingleDay() = binding.textViewSingleDay
    override fun getTextViewToday() = binding.textViewToday
    override fun getTextViewTomorrow() = binding.textViewTomorrow
    override fun getTextViewWeek() = binding.textViewWeek

    override fun applyFilter(
        filter: TimetableFilter,
        model: ListModel,
    ) {
        // The cast throws ClassCastException for any other ListModel and smart-casts model from
        // here on.
        model as TimetableModel
        // Set before handleModel so that bindModel and getTimetableLayout, which read it, see the
        // new filter if they are reached from there.
        currentFilter = filter
        handleModel(model)
    }

    override fun buildEntries(
        activities: List<Timetable>,
        model: TimetableModel,
    ): ArrayList<TimetableEntry> = TimetableEntry.EntryBuilder.build(
        activities, model.grades, model.mapOfArsClasses, model.listOfEvents
    )

    override fun collectModel() {
        LifecycleScopes.of(self).launch(block = CollectModelCoroutine(this, null))
    }

    override fun createMainView(
        inflater: LayoutInflater,
        layout: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to layout here, since the root is returned from this method instead.
        binding = TimetableBinding.inflate(
            inflater, layout, false
        )
        TimetableView.TimetableViewHelper.initViews(this)
        return binding.root
    }

    override fun isForcedReload() = false

    override fun onFilterChanged(filter: TimetableFilter) =
        TimetableView.TimetableViewHelper.onFilterChanged(this, filter)

    /**
     * Only turns on the refresh indicator; this method starts no load itself.
     */
    override fun refreshData() = setRefreshing(true)

    override fun getViewConfig() = viewConfig

    override fun bindModel(model: TimetableModel) =
        TimetableView.TimetableViewHelper.showModel(this, model, currentFilter)


    override fun isTodayFilter(filter: TimetableFilter) =
        filter == TimetableFilter.TODAY

    override fun getViewModel2() =
        viewModel as TimetableViewModel
}
