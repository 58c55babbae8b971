/*
 * createMainView inflates the layout and hides the bottom sheet. It builds the MapController from
 * MapProviderFactory, with this fragment behind its dismiss and marker-click listeners, and puts
 * the controller's UI fragment into mapContainer. bindModel turns the located buildings into
 * markers, but only once isDataLoaded is set. The sheet's phone rows and unit links come back
 * through onClick, keyed by their String tags.
 */
package pl.edu.velvaro.mobilny.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.FragmentNavigation
import app.calendar.IntentLauncher
import app.map.BuildingClickListener
import app.map.ClickActionListener
import app.map.LoadMapLambda
import app.map.MapBackKeyListener
import app.map.MapController
import app.map.MapItem
import app.map.MapLayoutListener
import app.map.MapProviderFactory
import app.map.MarkerSelectionHandler
import app.map2.MapModuleModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.UniversityMapBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

/**
 * The university map: a marker for each building; a marker opens the building's sheet (names, ids,
 * address, phones that dial, unit links) with Navigate and More (the building's screen).
 */
class UniversityMapFragment : UsosFragment<MapViewModel, MapModuleModel>(MapViewModel::class), View.OnClickListener {
    override val titleResId = R.string.menu_map
    override val checkedItemId = R.id.nav_map

    /**
     * These lateinit fields are set in createMainView; reading them before that throws.
     */
    lateinit var binding: UniversityMapBinding
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var mapController: MapController

    /** Set once the screen has its size, from when the map can take markers. */
    var isDataLoaded = false

    override fun isRefreshEnabled() = false

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        binding = UniversityMapBinding.inflate(inflater, container, false)
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        mapController = MapProviderFactory.create(requireContext()).apply {
            clear2()
            setOnDismiss(LoadMapLambda(this@UniversityMapFragment))
            setOnMarkerClick(MarkerSelectionHandler(this@UniversityMapFragment))
        }
        // replace removes any fragment already in mapContainer, so a recreated view holds one map.
        childFragmentManager.beginTransaction()
            .replace(R.id.mapContainer, mapController.uiState)
            .commit()

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(MapLayoutListener(binding.root, this))
        binding.root.setOnKeyListener(MapBackKeyListener(this))
        return binding.root
    }

    public override fun bindModel(model: MapModuleModel) {
        // A model bound before isDataLoaded is dropped; markers appear only when bindModel runs
        // again after the flag is set.
        if (!isDataLoaded) return
        // Unlocated buildings are dropped, so the !! below cannot throw. For example, 30 buildings
        // with 2 unlocated give 28 markers. associate keeps the last of any duplicate id.
        val located = model.buildings.filter { it.location != null }
        mapController.setMarkers(located.associate { it.id to it.location!! })
        // showProgrammes gets the same located ids, in model order.
        mapController.showProgrammes(located.map { it.id })
    }

    /** A phone row of the sheet dials its number; a unit link opens the unit. */
    override fun onClick(v: View) {
        // Views without a String tag are ignored.
        val tag = v.tag as? String ?: return
        // Identity check on the direct parent: only a child of phonesContainer dials. Any other
        // tagged view is read as a unit link, and its tag is the unit id passed as UNIT_ID.
        if (v.parent === binding.phonesContainer) {
            IntentLauncher.dialPhone(requireContext(), tag)
        } else {
            FragmentNavigation.addFragmentWithDefaults(
                UnitFragment().apply { arguments = bundleOf("UNIT_ID" to tag) }, fragmentManager
            )
        }
    }

    /** Starts Google Maps' navigation to [building]; without Google Maps the user is told so. */
    fun updateNavigation(building: MapItem) = ClickActionListener(0, building, this).onClick(binding.buttonNavigate)

    /** Opens [building]'s screen. */
    fun openBuilding(building: MapItem) = BuildingClickListener(0, building, this).onClick(binding.buttonMore)
}
