/*
 * Shows one building's name, optional codes, address, related links, phone numbers and a room
 * search. createMainView reads building_id, binds the layout and attaches the search watcher.
 * bindModel fills the views from the loaded BuildingInfo and hides sections that have no data.
 * filterRooms reads rooms from the view model's current data and installs a new adapter for each
 * query.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.load
import databinding.BuildingBinding
import app.ui.binding.TimetableItemBinding
import buildings.BuildingInfo
import itembinding.PhoneItemBinding
import app.examreport.RoutingClickListener
import app.buildings.rooms.ActionClickListener
import app.buildings.rooms.OpenRoomTimetableHandler
import app.buildings.rooms.RoomListAdapter
import app.buildings.rooms.SearchTextWatcher
import app.ui.LanguageSettings
import app.calendar.getLocalizedText
import app.calendar.localizeOrDefault
import java.util.Locale
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class BuildingFragment : UsosFragment<BuildingViewModel, BuildingInfo>(BuildingViewModel::class) {
    override val titleResId = R.string.buildings_list_title
    override val checkedItemId = R.id.nav_faculties
    lateinit var buildingId: String
    lateinit var binding: BuildingBinding
    private var searchQuery = ""

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        // requireNotNull throws if the arguments lack building_id; this runs before any access to
        // buildingId.
        buildingId = requireNotNull(arguments?.getString("building_id"))
        val rootView = inflater.inflate(R.layout.view_building_item, container, false)
        binding = BuildingBinding.bind(rootView)

        binding.searchEditText.addTextChangedListener(SearchTextWatcher(this))
        binding.roomsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The list has no adapter until filterRooms installs one.
        binding.roomsRecyclerView.adapter = null

        return binding.root
    }

    override fun bindModel(model: BuildingInfo) {

        // Each bind starts with an empty room list; rooms appear only once a non-empty query is
        // given.
        filterRooms("")

        // Old rows are cleared only when there are links to show; otherwise the whole faculty
        // group is hidden.
        if (!model.links.isNullOrEmpty()) {
            binding.facultiesContainer.removeAllViews()
            for (link in model.links.orEmpty()) {
                val inflater = LayoutInflater.from(requireContext())
                val item = TimetableItemBinding.inflate(inflater, binding.facultiesContainer, false)
                val container = item.root
                // A link with an empty url gets no click listener.
                if (link.url.isNotEmpty()) {
                    container.setOnClickListener(
                        RoutingClickListener(1, link, this)
                    )
                }
                item.textView.text =
                    localizeOrDefault(
                        "", link.title
                    )
                val iconUrl = link.iconUrl
                // INVISIBLE rather than GONE keeps the icon's space, so rows with and without an
                // icon keep the same layout.
                if (iconUrl != null) {
                    item.imageViewFaculty.visibility = View.VISIBLE
                    item.imageViewFaculty.load(iconUrl)
                } else {
                    item.imageViewFaculty.visibility = View.INVISIBLE
                }
                binding.facultiesContainer.addView(container)
            }
        } else {
            binding.groupFaculty.visibility = View.GONE
        }

        binding.textViewBuildingName.text = localizeOrDefault(
            "",
            model.name
        )

        // Each non-empty code becomes a formatted string, null entries are dropped and the rest
        // are joined with ", ". For code "A1" and an empty altCode, a single string is shown with
        // no separator; if both are empty the text is empty and the view is hidden.
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
            binding.textViewBuildingCodes.text = TextUtils.join(
                ", ",
                listOfNotNull(
                    if (model.code.isNotEmpty()) {
                        requireContext().getString(
                            R.string.localization_building_code,
                            model.code
                        )
                    } else {
                        null
                    },
                    if (model.altCode.isNotEmpty()) {
                        requireContext().getString(
                            R.string.localization_building_alt_code,
                            model.altCode
                        )
                    } else {
                        null
                    },
                )
            )
            binding.textViewBuildingCodes.isVisible = binding.textViewBuildingCodes.text.isNotEmpty()
        } else {
            binding.textViewBuildingCodes.isVisible = false
        }

        binding.textViewBuildingAddress.text = model.address
        binding.textViewBuildingAddress.isVisible = model.address.isNotEmpty()

        if (!model.phoneNumbers.isNullOrEmpty()) {
            binding.phonesContainer.removeAllViews()
            // Each number gets its own row, and a click on it is passed to ActionClickListener
            // together with the number and this fragment.
            for (number in model.phoneNumbers!!) {

                val inflater = LayoutInflater.from(requireContext())
                val phoneBinding = PhoneItemBinding.inflate(inflater, binding.phonesContainer, false)
                val container = phoneBinding.root

                container.setOnClickListener(ActionClickListener(
                    0,
                    number,
                    this
                ))
                phoneBinding.textViewPhoneNumber.text = number.number
                phoneBinding.textViewPathTitle.text = getLocalizedText(number.comment)
                // The comment line is hidden when its localized text is empty.
                phoneBinding.textViewPathTitle.isVisible = phoneBinding.textViewPathTitle.text.isNotEmpty()
                binding.phonesContainer.addView(container)
            }
        } else {
            binding.groupPhones.visibility = View.GONE
        }
    }

    /**
     * The query and the room numbers are lowercased with the same locale, so matching ignores
     * case. For example, "A1" becomes "a1" and matches rooms "A101" and "SA12". An empty query
     * yields no rooms rather than all of them. Rooms with a null number never match, and the
     * matches are sorted by their natural order.
     */
    fun filterRooms(query: String) {
        val normalizedQuery = query.lowercase(Locale(LanguageSettings.getLanguageCode())).also { searchQuery = it }
        val rooms = if (normalizedQuery.isEmpty()) {
            listOf()
        } else {
            (viewModel as BuildingViewModel).modelData.value?.rooms.orEmpty()
                .filter {
                    it.number?.lowercase(Locale(LanguageSettings.getLanguageCode()))?.contains(searchQuery) == true
                }
                .sorted()
        }

        binding.roomsRecyclerView.adapter = RoomListAdapter(
            requireContext(),
            rooms,
            OpenRoomTimetableHandler(this)
        )
    }
}
