/*
 * Fragment that shows one unit: its name, address, optional image, a tappable list of phone
 * numbers and building markers on a map. createMainView inflates the layout, creates the map
 * controller and places the controller's fragment in the R.id.fabMaps container. bindModel
 * receives each loaded UnitModel and delegates to displayUnit. displayUnit uses binding and
 * mapProvider, so it must run after createMainView. Buildings reach the map twice: as
 * id-to-coordinate markers and as a plain id list.
 */
package pl.edu.velvaro.mobilny.units

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import clicks.PhoneClickListener
import coil.Coil
import coil.request.ImageRequest
import app.ui.binding.UnitFragmentBinding
import app.map.MapController
import app.map.LatLng2
import app.map.MapProviderFactory
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import app.ui.units.MarkerSelectHandler
import app.ui.units.UnitRefreshAction
import app.ui.units.UnitScrollTouchListener
import app.calendar.localizeOrDefault

/**
 * Displays a unit with details shown - name, address, image, phone numbers and buildings on a map.
 */
class UnitFragment : UsosFragment<UnitViewModel, UnitModel>(UnitViewModel::class) {
    lateinit var binding: UnitFragmentBinding

    // Map provider that should be used to display a map
    private lateinit var mapProvider: MapController
    override val titleResId = R.string.unitViewName
    override val checkedItemId = R.id.unid

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        binding = UnitFragmentBinding.inflate(inflater, container, false)

        binding.imageViewUnit.setOnTouchListener(UnitScrollTouchListener(this@UnitFragment))

        // The controller is cleared right after creation. Dismissing then triggers
        // UnitRefreshAction, and tapping a marker goes to MarkerSelectHandler; both are given this
        // fragment.
        mapProvider = MapProviderFactory.create(requireContext()).apply {
            clear2()
            setOnDismiss(UnitRefreshAction(this@UnitFragment))
            setOnMarkerClick(MarkerSelectHandler(this@UnitFragment))
        }

        // places the map fragment in its container
        childFragmentManager.beginTransaction()
            .replace(R.id.fabMaps, mapProvider.uiState)
            .commit()

        return binding.root
    }

    override fun bindModel(model: UnitModel) = displayUnit(model)

    fun displayUnit(model: UnitModel) {
        binding.unitName.text = localizeOrDefault("", model.name)
        binding.unitAddress.text = model.address ?: ""
        // A null URL hides the image with GONE. A non-null URL, even a blank one, shows the view
        // and queues a Coil load into it.
        model.imageUrl()?.let { url ->
            binding.imageViewUnit.visibility = View.VISIBLE
            Coil.imageLoader(binding.imageViewUnit.context).enqueue(
                ImageRequest.Builder(binding.imageViewUnit.context).run {
                    data(url)
                    target(binding.imageViewUnit)
                    build()
                }
            )
        } ?: run { binding.imageViewUnit.visibility = View.GONE }

        // Clearing first stops repeated binds from stacking duplicate rows. Entries with a null
        // number are skipped, and a null or empty description hides its text view.
        binding.phoneNumbers.removeAllViews()
        model.phoneNumbers.forEach { (phoneNumber, description) ->
            val item: View? = layoutInflater.inflate(R.layout.phone_number_item, binding.phoneNumbers, false)
            if (item != null && phoneNumber != null) {
                item.findViewById<TextView>(R.id.phone).text = phoneNumber

                item.findViewById<TextView>(R.id.description).apply {
                    if (!description.isNullOrEmpty()) {
                        text = description
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                item.setOnClickListener(PhoneClickListener(phoneNumber, item))

                binding.phoneNumbers.addView(item)
            }
        }

        updateMapMarkers(model)
    }

    private fun updateMapMarkers(unit: UnitModel) {
        // Only buildings with both a location and an id become markers. If two buildings share an
        // id, the later one's coordinates win, because toMap overwrites earlier keys. A null
        // buildings list leaves the markers untouched.
        unit.buildings?.mapNotNull { building ->
            building.location?.let { loc ->
                building.id?.let { id ->
                    id to LatLng2(loc.latitude.toDouble(), loc.longitude.toDouble())
                }
            }
        }?.toMap()?.let {
            mapProvider.setMarkers(it)
        }

        // Unlike the markers, this list also includes buildings without a location, as long as
        // their id is non-null.
        unit.buildings?.mapNotNull { it.id }?.let {
            mapProvider.showProgrammes(it)
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
