/*
 * Shows the timetable of one room under a header that describes the room and its building, and the
 * header can be expanded or collapsed. The fragment plugs into the shared TimetableView machinery.
 * createMainView inflates the binding and hands its views to TimetableViewHelper, collectModel
 * starts observing the model, and bindModel and applyFilter render RoomTimetableData. The filter
 * field is shared state: applyFilter stores it and bindModel reuses it, so later model updates
 * keep the chosen period. Header visibility follows detailsExpanded, which the expand icon toggles
 * and every bind reapplies.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.FragmentRoomTimetableBinding
import app.ui.binding.TimetableItemBinding
import app.buildings.rooms.UnitClickListener
import app.calendar.getLocalizedText
import app.calendar.localizeOrDefault
import buildings.BuildingLink
import kotlinx.coroutines.launch
import lifecycle.LifecycleScopes
import models.ListModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import roomdata.RoomTimetableData
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import timetable.TimetableEntry
import timetablemodel.TimetableModel
import timetableview.CollectModelCoroutine
import timetableview.TimetableFilter
import timetableview.TimetableView

class RoomTimetableFragment(
) : UsosFragment<RoomTimetableViewModel, RoomTimetableData>(RoomTimetableViewModel::class), TimetableView {
    /**
     * Options handed to the shared timetable code through getViewConfig: reloading is off, and the
     * group selector and header visibility are observed.
     */
    private val pageConfig = TimetableView.TimetableViewOptions(
        reloadEnabled = false,
        observeGroupSelector = true,
        observeHeaderVisibility = true
    )
    override fun getViewConfig(): TimetableView.TimetableViewOptions = pageConfig

    @IdRes
    override val checkedItemId: Int = R.id.roomTimetableMenuItem
    override fun isForcedReload(): Boolean = true
    lateinit var binding: FragmentRoomTimetableBinding
    private val fragment = this
    /**
     * Starts as TODAY and is replaced only by applyFilter; bindModel draws the timetable with
     * whatever value is stored here.
     */
    private var filter: TimetableFilter = TimetableFilter.TODAY

    override val swipeEnabled: Boolean
        get() = false
    override val titleResId: Int = R.string.room_timetable

    override val self: UsosFragment<*, *> get() = fragment
    override fun getViewModel2(): TimetableViewModel<*> = viewModel

    override fun getHorizontalScrollView(): HorizontalScrollView = binding.horizontalScrollView
    override fun getTimetableLayout(): TimetablePageLayout = binding.layout
    override fun collectModel() {
        // The coroutine runs in the lifecycle scope of self, which is this fragment.
        LifecycleScopes.of(self).launch(block = CollectModelCoroutine(this, null))
    }

    override fun getTextViewTomorrow(): TextView = binding.textViewTomorrow
    override fun getTextViewSingleDay(): TextView = binding.textViewDate
    override fun getTextViewToday(): TextView = binding.textViewToday
    override fun getTextViewNextWeek(): TextView = binding.textViewNextWeek
    override fun getTextViewAnotherWeek(): TextView = binding.textViewAnotherWeek
    override fun getTextViewWeek(): TextView = binding.textViewWeek

    override fun isTodayFilter(filter: TimetableFilter): Boolean = filter == TimetableFilter.TODAY

    /**
     * Combines the raw activities with the model's grades, class map and event list into display
     * entries.
     */
    override fun buildEntries(activities: List<Timetable>, model: TimetableModel): ArrayList<TimetableEntry> =
        TimetableEntry.EntryBuilder.build(activities, model.grades, model.mapOfArsClasses, model.listOfEvents)

    override fun createMainView(inflater: LayoutInflater, swipeRefreshLayout: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        // The binding must exist before initViews and setupRoomHeader run, because both read views
        // from it; attachToRoot is false since the returned root is attached by the caller.
        binding = FragmentRoomTimetableBinding.inflate(inflater, swipeRefreshLayout, false)
        TimetableView.TimetableViewHelper.initViews(this)
        setupRoomHeader()
        return binding.root
    }

    override fun refreshData() {
        // Only shows the refresh indicator; no data is requested here.
        setRefreshing(true)
    }

    /**
     * Expanding shows every content and attribute view, hides the single-line room label, rotates
     * the icon 180 degrees and sets its description to show_less; collapsing does the reverse.
     */
    private fun setupRoomHeader() {
        binding.iconExpandDetails.setOnClickListener {
            detailsExpanded = !detailsExpanded

            val rotation = if (detailsExpanded) 180f else 0f
            val description = getString(if (detailsExpanded) R.string.show_less else R.string.show_more)

            val startVisibility = if (detailsExpanded) View.VISIBLE else View.GONE
            val endVisibility = if (detailsExpanded) View.GONE else View.VISIBLE

            contentViews.forEach {
                it.visibility = startVisibility
            }
            attributeViews.forEach {
                it.visibility = startVisibility
            }

            binding.textViewRoomWithNumber.visibility = endVisibility

            binding.iconExpandDetails.rotation = rotation
            binding.iconExpandDetails.contentDescription = description
        }
    }

    override fun applyFilter(filter: TimetableFilter, model: ListModel) {
        // The filter is stored even when the model has no timetable, so the next bindModel still
        // applies it.
        this.filter = filter

        (model as RoomTimetableData).timetable?.let {
            displayTimetable(it, this.filter)
        }
    }

    /**
     * Built on first access and cached, so it must not be read before binding is assigned, or the
     * lateinit access throws.
     */
    internal val contentViews: List<View> by lazy {
        listOf(
            binding.textViewRoomHeader,
            binding.textViewBuildingAddress,
            binding.textViewBuildingCodes,
            binding.textViewBuildingName,
            binding.iconDay,
            binding.roomDetails,
            binding.textViewBuildingsLabel,
            binding.textViewRoomNumber,
            binding.textViewRoomLabel,
            binding.roomLabel,
            binding.buildingsLayout,
            binding.iconRoomHeader
        )
    }

    /**
     * Overlaps contentViews; these are the parts that are hidden when the building has no links.
     */
    private val emptyStateViews: List<View> by lazy {
        listOf(
            binding.textViewRoomLabel,
            binding.roomLabel,
            binding.buildingsLayout,
            binding.iconRoomHeader
        )
    }

    internal val attributeViews: List<View> by lazy {
        listOf(
            binding.attributesLabel,
            binding.iconAttributes,
            binding.attributesHeader,
            binding.textViewAttributes
        )
    }

    /**
     * Starts false, so the first bind shows the header collapsed.
     */
    var detailsExpanded = false
    /**
     * Delegates to detailsExpanded, so reads and writes go to that same field.
     */
    internal var roomHeaderCollapsed by ::detailsExpanded

    override fun bindModel(model: RoomTimetableData)
    {
        model.timetable?.let { displayTimetable(it, filter) }
        model.building?.let { building ->
            val buildingLinks: List<BuildingLink>? = building.links
            if (!buildingLinks.isNullOrEmpty()) {
                // Clears earlier rows so that repeated binds do not stack duplicate link rows.
                binding.buildingsLayout.removeAllViews()
                buildingLinks.forEach { link ->
                    val inflater = LayoutInflater.from(requireContext())
                    val inflatedLayout = TimetableItemBinding.inflate(inflater, binding.buildingsLayout, false)
                    // A row is clickable only when its link has a non-empty URL.
                    if (link.url.length > 0) {
                        inflatedLayout.root.setOnClickListener(UnitClickListener(link, this))
                    }
                    val linkText = localizeOrDefault("", link.title)
                    inflatedLayout.textView.text = linkText
                    inflatedLayout.imageViewFaculty.visibility = View.GONE
                    binding.buildingsLayout.addView(inflatedLayout.root)
                }
            } else {
                // Without links, the building list, its label and the header icon are hidden.
                emptyStateViews.forEach { it.visibility = View.GONE }
            }

            binding.textViewBuildingName.text = localizeOrDefault("", building.name)
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                // For example, a code of "A1" with a blank altCode gives only the number string;
                // if both are blank, the joined text is empty and the view is hidden below.
                val buildingIdNumber = building.code.takeIf { it.isNotBlank() }?.let { requireContext().getString(R.string.timetable_unit_id_number, it) }
                val buildingIdCode = building.altCode.takeIf { it.isNotBlank() }?.let { requireContext().getString(R.string.timetable_unit_id_code, it) }
                binding.textViewBuildingCodes.text = TextUtils.join(", ", listOfNotNull(buildingIdNumber, buildingIdCode))
                binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isNotBlank()) View.VISIBLE else View.GONE
            } else {
                binding.textViewBuildingCodes.visibility = View.GONE
            }
            binding.textViewBuildingAddress.text = building.address
            binding.textViewBuildingAddress.visibility = if (building.address.isNotBlank()) View.VISIBLE else View.GONE

        }
        // A missing room still formats the string, using an empty number.
        binding.textViewRoomWithNumber.text = requireContext().getString(R.string.room_with_number, model.room?.number ?: "")
        binding.textViewRoomNumber.text = model.room?.number
        // Produces numbered lines, adding the count in brackets when it is present. For example, a
        // projector with count 30 and a whiteboard without a count give "1. Projector (30)" and
        // "2. Whiteboard".
        val attributesString = model.room?.attributes?.takeIf { it.isNotEmpty() }?.let { attributes ->
            attributes.indices.map { "${it + 1}. ${attributes[it].description.getLocalizedText()}" + if (attributes[it].count != null) " (${attributes[it].count})" else "" }.joinToString("\n")
        }

        // The value is null when the room or its attribute list is missing or empty, and then the
        // whole attribute block is hidden.
        if (attributesString != null) {
            binding.textViewAttributes.text = attributesString
        } else {
            attributeViews.forEach {
                it.visibility = View.GONE
            }
        }
        // Collapsed header: only the room number line stays visible
        if (!detailsExpanded) {
            // This runs after the building and attribute code above, which can make the codes and
            // address VISIBLE, so those views are hidden again here. When the header is expanded,
            // nothing here touches the views and their earlier visibility stays.
            contentViews.forEach { it.visibility = View.GONE }
            attributeViews.forEach { it.visibility = View.GONE }
            binding.textViewRoomWithNumber.visibility = View.VISIBLE
            // Only the description is reset here; the icon rotation keeps whatever the last click
            // gave it.
            binding.iconExpandDetails.contentDescription = requireContext().getString(R.string.show_more)
        }
    }
}
