/*
 * Fills the map fragment's bottom-sheet details for a tapped marker, then expands the sheet.
 * Called with a marker id, it finds the matching item in the view model's loaded building info and
 * returns early if the info isn't loaded yet or no item matches. Each section is shown or hidden
 * according to its data, and the phone and link rows are rebuilt on every call. Row and button
 * clicks go back to the fragment, and each row's tag carries its phone number or link id.
 */
package app.map

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.calendar.getLocalizedText
import app.calendar.localizeOrDefault
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.map.MapViewModel
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class MarkerSelectionHandler(
	private val fragment: UniversityMapFragment
) : (String) -> Unit {

	/**
	 * Implementing the (String) -> Unit function type lets the handler be called directly with a
	 * marker id.
	 */
	override fun invoke(markerId: String) {
		val map = (fragment.viewModel as MapViewModel)
		val info = map.buildingInfo.value ?: return
		val building: MapItem = info.buildings.find { item -> item.id == markerId }
			?: return // nothing to show when no map item matches the marker

		fragment.binding.let { binding ->
			binding.title.text = localizeOrDefault("", building.name ?: building.fallbackName)

			if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
				// Only non-empty parts are joined. An id with an empty code gives just the id
				// text, and if both are empty the text is empty, so the next line hides the view.
				binding.subtitle.text = listOf(
					if (building.id.isNotEmpty()) fragment.requireContext().getString(R.string.department_id, building.id) else "",
					if (building.code.isNotEmpty()) fragment.requireContext().getString(R.string.department_code, building.code) else ""
				).filter(String::isNotEmpty).joinToString(separator = ", ")
				binding.subtitle.isVisible = binding.subtitle.text.isNotEmpty()
			} else {
				// With the feature off, the subtitle stays hidden whatever the building holds.
				binding.subtitle.isVisible = false
			}

			binding.textViewBuildingAddress.text = building.address

			binding.textViewBuildingAddress.isVisible = building.address != ""

			val phones = building.phones!!
			(phones.isNotEmpty()).let { state ->
				binding.groupPhones.isVisible = state
				if (state) {
					// Clearing first stops rows from a previously selected building from piling
					// up.
					binding.phonesContainer.removeAllViews()
					phones.forEach { number ->
						val phoneView = LayoutInflater.from(fragment.requireContext())
							.inflate(R.layout.map_phone, binding.phonesContainer, false)
						// The fragment receives row clicks, and the tag set below tells it which
						// number was tapped.
						phoneView.setOnClickListener(fragment)
						phoneView.findViewById<TextView>(R.id.phone_number).text = number.number
						val commentView = phoneView.findViewById<TextView>(R.id.phone_comment)
						// The comment line appears only when its localized text is non-empty. GONE
						// drops its space from the row.
						if (number.comment != null && number.comment.getLocalizedText().isNotEmpty()) {
							commentView.text = number.comment.getLocalizedText()
							commentView.visibility = View.VISIBLE
						} else {
							commentView.visibility = View.GONE
						}

						phoneView.tag = number.number
						binding.phonesContainer.addView(phoneView)
					}
				}
			}

			val faculties = building.links!!
			binding.groupFaculty.isVisible = faculties.isNotEmpty()
			if (faculties.isNotEmpty()) {
				binding.linksContainer.removeAllViews()
				faculties.forEach { faculty ->
					val view = LayoutInflater.from(fragment.requireContext())
						.inflate(R.layout.map_building_link, binding.linksContainer, false)
					view.setOnClickListener(fragment)
					// The tag carries the link id for the fragment's click handling.
					view.tag = faculty.id
					view.findViewById<TextView>(R.id.linkName).text = localizeOrDefault("", faculty.name)
					val imageView = view.findViewById<ImageView>(R.id.linkImage)
					if (faculty.imageUrl != null) {
						imageView.visibility = View.VISIBLE
						imageView.context.imageLoader.enqueue(
							ImageRequest.Builder(imageView.context)
								.data(faculty.imageUrl)
								.target(imageView)
								.build()
						)
					} else {
						// INVISIBLE, unlike GONE, still reserves the image's space in the row.
						imageView.visibility = View.INVISIBLE
					}
					binding.linksContainer.addView(view)
				}
			}

			if (building.navigation != null) {
				binding.buttonNavigate.setOnClickListener {
					fragment.updateNavigation(building)
				}
				binding.buttonNavigate.visibility = View.VISIBLE
			} else {
				binding.buttonNavigate.visibility = View.INVISIBLE
			}

			if (building.id.isNotEmpty() && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
				// Both buttons open the building through the fragment.
				listOf(
					binding.buttonMore,
					binding.buttonMap
				).forEach { it.setOnClickListener { fragment.openBuilding(building) } }
				binding.buttonMore.visibility = View.VISIBLE
			} else {
				binding.buttonMore.visibility = View.INVISIBLE
			}

			// The button group is hidden when neither action is visible. For example, a building
			// with no navigation and an empty id leaves the list empty, so the group becomes GONE.
			val actions = listOf(
				binding.buttonNavigate,
				binding.buttonMore
			).filter { it.visibility == View.VISIBLE }

			if (actions.isEmpty()) {
				binding.groupButtons.visibility = View.GONE
			} else {
				binding.groupButtons.visibility = View.VISIBLE
			}

			// The sheet is expanded only after all its content has been filled.
			fragment.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
		}

	}

}
