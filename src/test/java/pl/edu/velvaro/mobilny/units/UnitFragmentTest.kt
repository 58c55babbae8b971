/*
 * Opens UnitFragment with a UNIT_ID, as a faculty link would, and checks the screen against the
 * SignedInServer data. The map is the osmdroid MapView held as the first child of fabMaps. Tapping
 * a marker shows a building panel, the panel opens BuildingFragment, and back rebuilds the unit
 * screen with a fresh map. The second test clears a building's location in the server db before
 * opening, then expects no marker and a fallback zoom.
 */
package pl.edu.velvaro.mobilny.units

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.idleUntil

/** The unit screen against the replacement server, opened with a unit id as a faculty link opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnitFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun showsTheUnitAndItsBuildingOnTheMapWhoseMarkerOpensTheBuildingPanelWhichOpensTheBuilding() {
        // English is set before the screen opens, so the localized names come back in English.
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        val activity = ScreenHost.open(UnitFragment(), bundleOf("UNIT_ID" to "11000000"))
        val name = activity.findViewById<TextView>(R.id.unitName)
        // The name is the only text waited for. The address and phone checks right after it rely
        // on being filled in the same pass.
        idleUntil { name.text.isNotEmpty() }
        assertEquals("Faculty of Mathematics and Computer Science", name.text.toString())
        assertEquals("ul. Banacha 2, 00-002 Miasto", activity.findViewById<TextView>(R.id.unitAddress).text.toString())
        // One row is added to phoneNumbers for each phone number of the unit.
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.phoneNumbers).childCount)

        // map() is a function rather than a value because after going back the view is rebuilt,
        // and a held MapView would be the old one.
        fun map() = (activity.findViewById<View>(R.id.fabMaps) as android.view.ViewGroup).getChildAt(0) as MapView
        val map = map()
        val markers = map.overlays.filterIsInstance<Marker>()
        assertEquals(1, markers.size)
        val marker = markers.single()
        // tapMarker acts as a tap on this marker, which fills the building panel with the marker's
        // building.
        ScreenHost.tapMarker(map, marker)
        assertEquals("Mathematics Building", activity.findViewById<TextView>(R.id.buildingName).text.toString())

        // The building panel opens the building's screen.
        ScreenHost.tap(activity.findViewById(R.id.buildingLayout))
        // Runs the navigation queued by the tap before reading the fragments.
        shadowOf(Looper.getMainLooper()).idle()
        val building = activity.supportFragmentManager.fragments.filterIsInstance<BuildingFragment>().single()
        // The building screen receives the building's id under the key building_id.
        assertEquals("MAT", building.requireArguments().getString("building_id"))

        // Back shows the unit again, its map's marker opening the panel.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val again = map()
        // The rebuilt map gets its overlays only after reloading, so the marker tap waits for
        // them.
        idleUntil { again.overlays.isNotEmpty() }
        ScreenHost.tapMarker(again, again.overlays.filterIsInstance<Marker>().single())
        assertTrue(activity.findViewById<View>(R.id.buildingLayout).isShown)
    }

    @Test
    fun aUnitWhoseBuildingHasNoLocationShowsTheWideMapWithoutMarkers() {
        @Suppress("UNCHECKED_CAST")
        (api.server.db["buildings"] as List<MutableMap<String, Any?>>).single { it["id"] == "FIZ" }["location"] = null
        val activity = ScreenHost.open(UnitFragment(), bundleOf("UNIT_ID" to "12000000"))
        val name = activity.findViewById<TextView>(R.id.unitName)
        idleUntil { name.text.isNotEmpty() }
        val map = (activity.findViewById<View>(R.id.fabMaps) as android.view.ViewGroup).getChildAt(0) as MapView
        assertTrue(map.overlays.none { it is Marker })
        // The map falls back to its wide view of the country.
        idleUntil { map.zoomLevelDouble == 9.5 }
        assertEquals(9.5, map.zoomLevelDouble, 0.0)
    }
}
