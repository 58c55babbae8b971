/*
 * Opens BuildingFragment for building "MAT" against SignedInServer and waits for the name to load.
 * It then checks the address, the faculty row and the first phone number, filters the rooms by the
 * typed number, and taps the faculty row to reach its UnitFragment. English is forced first so the
 * localized texts match.
 */
package pl.edu.velvaro.mobilny.buildings

import android.app.Application
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import state.AppState
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.units.UnitFragment

/** The building screen against the replacement server, opened with a building id as a map marker's More opens it; a faculty row opens its unit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildingFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun showsTheBuildingAndFindsItsRoomsByNumber() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        // The server's version, as the app keeps it after signing in (all phone numbers need it)
        AppState.save(AppState.SessionKey.API_VERSION, ApiVersion("7.0.3.0-1"))
        // The screen takes its building from the "building_id" argument.
        val activity = ScreenHost.open(BuildingFragment(), bundleOf("building_id" to "MAT"))
        val name = activity.findViewById<TextView>(R.id.textViewBuildingName)
        // Loading is asynchronous, so the checks wait until the name is filled in.
        idleUntil { name.text.isNotEmpty() }
        assertEquals("Mathematics Building", name.text.toString())
        assertEquals("ul. Banacha 2, 00-002 Miasto", activity.findViewById<TextView>(R.id.textViewBuildingAddress).text.toString())
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.facultiesContainer).childCount)
        assertEquals("+48 22 555 11 99",
            activity.findViewById<LinearLayout>(R.id.phonesContainer).getChildAt(0).findViewById<TextView>(R.id.textViewPhoneNumber).text.toString())

        // Setting the search text filters at once; both "101" and "310" contain "1", so both stay.
        activity.findViewById<EditText>(R.id.searchEditText).setText("1")
        // The adapter's rooms list holds the filtered result and is read straight after setText
        // without idling.
        val rooms = activity.findViewById<RecyclerView>(R.id.roomsRecyclerView).adapter as app.buildings.rooms.RoomListAdapter
        assertEquals(listOf("101", "310"), rooms.rooms.map(Room::number))

        // The faculty row opens its unit.
        ScreenHost.tap(activity.findViewById<LinearLayout>(R.id.facultiesContainer).getChildAt(0))
        // The tap replaces the container's fragment, and the new UnitFragment carries the
        // faculty's id in "UNIT_ID".
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is UnitFragment }
        assertEquals("11000000", activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!.requireArguments().getString("UNIT_ID"))
    }
}
