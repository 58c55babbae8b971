/*
 * Each click is routed by the integer variant, and the two untyped constructor arguments are cast
 * to the pair of types that branch expects. Variant 0 pushes a BuildingFragment whose arguments
 * hold the building id. The other branch hands the message id to the history item view.
 */
package app.map

import android.view.View
import app.calendar.FragmentNavigation
import app.ui.umail.UmailHistoryItemView
import building.BuildingInfo
import bundle.BundleBuilder
import mail.MailMessage
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

// Variant 0 opens the building details, any other resends a mail.
class BuildingClickListener(val variant : Int, val first : Any, val second : Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (variant) {
            0 -> {
                // The casts are checked only at click time, so an argument pair of the wrong types
                // throws ClassCastException here rather than at construction.
                val  buildingInfo = first as BuildingInfo
                val  fragment = second as UniversityMapFragment
                val mapFragment = BuildingFragment()
                mapFragment.arguments = BundleBuilder.build("building_id" to buildingInfo.id)
                FragmentNavigation.addFragmentWithDefaults(
                    mapFragment, fragment.fragmentManager
                )
            }
            else -> {
                val umailView = first as UmailHistoryItemView
                val mailHistoryItem = second as MailMessage
                umailView.onResend(mailHistoryItem.id)
            }
        }
    }
}
