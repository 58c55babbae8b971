/*
 * A click listener that hands the coordinates and label to IntentLauncher.openMap, using view's
 * context rather than the clicked view's.
 */
package dialog

import android.view.View
import app.calendar.IntentLauncher

/** Shows the building on a map app. */
class LocationClickListener(
    private val latitude: Float,
    private val longitude: Float,
    private val label: String,
    private val view: View,
) : View.OnClickListener {
    override fun onClick(v: View?) = IntentLauncher.openMap(latitude, longitude, label, view.context)
}
