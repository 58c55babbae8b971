/*
 * Opens the mCitizen info fragment and looks up its views through a lambda that always asks the
 * fragment's current view. It first waits until the view exists and the open-app button is hidden,
 * which marks the not-installed case. It then checks that the download box and the mCard row are
 * shown and expands the box through its header. Its see-more link must start an activity with the
 * web page. Finally it taps the mCard row and waits for MCardFragment to appear in the fragment
 * manager.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.app.Application
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil

/** The mCitizen info page against the replacement server (an installation that issues mCards). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EvdaTraScreenTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    @Test
    fun infoPageAndItsLinks() {
        val screen = EvdaTraFragment()
        val activity = ScreenHost.open(screen)
        // Each lookup goes through requireView at call time, which throws while there is no view;
        // that is why the wait below checks screen.view before calling it.
        val view = { id: Int -> screen.requireView().findViewById<View>(id) }
        idleUntil { screen.view != null && view(R.id.openEvdatra).visibility == View.GONE }
        // The app is not installed here: the download box, and the card row of an mCard installation
        assertEquals(View.VISIBLE, view(R.id.downloadEvdatra).visibility)
        assertEquals(View.VISIBLE, view(R.id.myMcard).visibility)

        // The box opens on a tap on its header and shows its "see more" link, which opens the page
        val box = view(R.id.downloadEvdatra)
        assertEquals(View.GONE, box.findViewById<View>(R.id.expandable_container).visibility)
        ScreenHost.tap(box.findViewById<View>(R.id.header_container))
        assertEquals(View.VISIBLE, box.findViewById<View>(R.id.expandable_container).visibility)
        // The icon's content description changes to the collapse text once the box is open, and
        // the English texts rule makes it read "Collapse".
        assertEquals("Collapse", box.findViewById<View>(R.id.expand_collapse_icon).contentDescription)
        ScreenHost.tap(box.findViewById<View>(R.id.see_more))
        // nextStartedActivity returns the intent the activity started, and its data must be
        // exactly this URL.
        assertEquals("https://www.gov.pl/web/mobywatel", shadowOf(activity).nextStartedActivity.dataString)

        ScreenHost.tap(view(R.id.myMcard))
        idleUntil { activity.supportFragmentManager.fragments.any { it is MCardFragment } }
    }
}
