/*
 * Opens the university map with English texts and waits, for up to three minutes, for the osmdroid
 * MapView in the fragment's container to gain overlays, expected to be three building markers.
 * Tapping the marker at latitude 52.2119 fills the fragment's sheet with that building's name,
 * address, one phone and one link, and shows the navigate button and button group. Navigate starts
 * a google.navigation intent limited to the Google Maps package, and More opens BuildingFragment
 * with building_id "MAT". After back, the MapView is read from the container again, and its
 * markers must still open the same sheet.
 */
package pl.edu.velvaro.mobilny.map

import android.app.Application
import android.os.Looper
import android.view.View
import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.buildings.BuildingFragment

/** The university map against the replacement server, opened as the drawer opens it (osmdroid, no tiles fetched). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UniversityMapFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun marksTheBuildingsAndAMarkersSheetNavigatesAndOpensTheBuilding() {
        // The language is set before the fragment opens, so building names are in English.
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        val activity = ScreenHost.open(UniversityMapFragment())
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<UniversityMapFragment>().single()
        // The MapView is taken as the container's first child rather than by an id, so it has to
        // be read again after the view is rebuilt.
        val map = fragment.binding.mapContainer.getChildAt(0) as MapView
        // up to three minutes, as the shared machine is loaded
        idleUntil(180) { map.overlays.isNotEmpty() }
        val markers = map.overlays.filterIsInstance<Marker>()
        assertEquals(3, markers.size)

        // Markers are told apart by exact latitude; single fails if none or several match.
        val marker = markers.single { it.position.latitude == 52.2119 }
        ScreenHost.tapMarker(map, marker)
        assertEquals("Mathematics Building", fragment.binding.title.text.toString())
        assertEquals("ul. Banacha 2, 00-002 Miasto", fragment.binding.textViewBuildingAddress.text.toString())
        assertEquals(1, fragment.binding.phonesContainer.childCount)
        assertEquals(1, fragment.binding.linksContainer.childCount)
        assertEquals(View.VISIBLE, fragment.binding.buttonNavigate.visibility)
        assertEquals(View.VISIBLE, fragment.binding.groupButtons.visibility)

        // Navigate starts Google Maps' navigation to the building.
        ScreenHost.tap(fragment.binding.buttonNavigate)
        val navigation = shadowOf(activity).nextStartedActivity
        // The intent data joins latitude and longitude with a comma, here 52.2119 and 20.9829.
        assertEquals("google.navigation:q=52.2119,20.9829", navigation.data.toString())
        assertEquals("com.google.android.apps.maps", navigation.`package`)

        ScreenHost.tap(fragment.binding.buttonMore)
        // Idling the main looper runs the pending fragment transaction before the manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        val building = activity.supportFragmentManager.fragments.filterIsInstance<BuildingFragment>().single()
        assertEquals("MAT", building.requireArguments().getString("building_id"))

        // Back shows the map again, its markers bound to the new map view, and a marker opens its sheet.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // After back the container holds a new MapView, and the markers must be bound to it rather
        // than to the old one.
        val again = fragment.binding.mapContainer.getChildAt(0) as MapView
        idleUntil(60) { again.overlays.isNotEmpty() }
        ScreenHost.tapMarker(again, again.overlays.filterIsInstance<Marker>().single { it.position.latitude == 52.2119 })
        assertEquals("Mathematics Building", fragment.binding.title.text.toString())
    }
}
