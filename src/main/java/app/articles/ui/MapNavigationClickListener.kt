/*
 * Opens a map on click, using the coordinates when both are set and otherwise searching Google
 * Maps for the address from the fragment's model.
 */
package app.articles.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import app.calendar.IntentLauncher
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class MapNavigationClickListener(
    private val fragment: ArticleFragment,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Null lines are dropped before joining, so a lone line gets no trailing comma.
        val address = listOfNotNull(
            fragment.model.tempBool?.addressLine1,
            fragment.model.tempBool?.addressLine2
        ).joinToString(", ")
        val latitudeFloat = latitude.toFloat()
        val longitudeFloat = longitude.toFloat()
        // Both coordinates must be nonzero: latitude 52.2 with longitude 0.0 skips to the address
        // search, and with a blank address nothing happens.
        when {
            latitudeFloat != 0f && longitudeFloat != 0f -> IntentLauncher.openMap(
                latitudeFloat,
                longitudeFloat,
                location,
                fragment.requireContext()
            )

            address.isNotBlank() -> {
                val uri = Uri.parse("geo:0,0?q=$address")
                val mapIntent = Intent(Intent.ACTION_VIEW, uri)
                mapIntent.setPackage("com.google.android.apps.maps")
                // A failure such as no Maps app being installed is swallowed, and a detached
                // fragment's null context skips the call.
                runCatching { fragment.context?.startActivity(mapIntent) }
            }
        }
    }
}
