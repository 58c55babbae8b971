/*
 * Handles a click in one of two ways chosen by kind. Kind 0 passes the course registration details
 * in a bundle to the holder's sign-off handler. Any other value opens a BuildingFragment for the
 * model's id. The arguments are cast by kind, so each kind needs its matching pair.
 */
package courses.registration

import android.view.View
import app.calendar.FragmentNavigation
import app.util.BundleBuilder
import app.ui.units.BuildingModel
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.units.UnitFragment

/**
 * Click listener that either signs off from a course registration or opens a building.
 */
internal class NavigationClickListener(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // For kind 0, first is the view holder and second the details, the reverse of the
                // model-first order in the other branch.
                val holder = first as CourseRegistrationView
                val details = second as CourseRegistrationDetails
                holder.onSignOffClickHandler(
                    BundleBuilder.build("COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details)
                )
            }
            else -> {
                val model = first as BuildingModel
                val fragment = second as UnitFragment
                val buildingFragment = BuildingFragment()
                // The building id travels in the new fragment's arguments bundle under the key
                // building_id.
                buildingFragment.arguments = BundleBuilder.build("building_id" to model.id)
                // The parent fragment manager is the one holding the unit fragment, so the
                // building screen is added there.
                FragmentNavigation.addFragmentWithDefaults(buildingFragment, fragment.parentFragmentManager)
            }
        }
    }
}
