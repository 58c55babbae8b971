/*
 * Handles a marker selection by finding the building whose id matches in the unit details that the
 * fragment's view model currently holds, then filling and showing the fragment's building panel.
 * When no details are loaded or no building matches, nothing changes, so a panel shown earlier
 * stays as it was. The panel shows the name, optional ids and an optional address, and the id and
 * address rows are hidden when empty.
 */
package app.ui.units

import android.text.TextUtils
import android.view.View

import app.calendar.localizeOrDefault

import courses.registration.IndexedClickListener

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.units.UnitViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class MarkerSelectHandler(private val unitFragment : UnitFragment) : (String) -> Unit {

    override fun invoke(markerId: String) {
        val data = (unitFragment.viewModel as UnitViewModel).unitDetails.getValue()
        if (data != null) {
            val building = data.buildings?.firstOrNull {
                it.id == markerId
            }

            if(building != null) {
                unitFragment.binding.buildingLayout.visibility = View.VISIBLE
                unitFragment.binding.buildingLayout.setOnClickListener(IndexedClickListener(1, building, unitFragment))
                // The campus name is used when the building name is null, and the empty string is
                // passed as the fallback.
                unitFragment.binding.buildingName.text = localizeOrDefault("", building.name ?: building.campusName)
                var buildingIdString = ""
                // Ids are shown only when the BuildingId feature is enabled, and each id is
                // formatted only if it is non-empty.
                if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                    buildingIdString = if (!building.id.isNullOrEmpty()) {
                        unitFragment.requireContext().getString(R.string.building_id_format_string, building.id)
                    } else {
                        ""
                    }
                    val buildingId = if (!building.erpId.isNullOrEmpty()) {
                        unitFragment.requireContext().getString(R.string.erp_id_format_string, building.erpId)
                    } else {
                        ""
                    }

                    // Empty parts are dropped before joining, so with only an ERP id the text is
                    // that formatted id with no leading comma; with neither id the text is empty
                    // and the row is hidden.
                    unitFragment.binding.buildingIds.text = TextUtils.join(", ", listOf(buildingIdString, buildingId).filter { v -> v.isNotEmpty() })
                    unitFragment.binding.buildingIds.visibility =
                        if (unitFragment.binding.buildingIds.text.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                } else {
                    unitFragment.binding.buildingIds.visibility = View.GONE
                }
                val postalAddress = building.postalAddress
                if (postalAddress != null && postalAddress.isNotEmpty()) {
                    unitFragment.binding.buildingAddress.text = postalAddress
                    unitFragment.binding.buildingAddress.visibility = View.VISIBLE
                } else {
                    unitFragment.binding.buildingAddress.visibility = View.GONE
                }
            }
        }

    }
}
