/*
 * Robolectric tests of MainActivity started through ScreenHost.main, signed in to the stub server
 * and with English texts. They check that the dashboard comes first and that each drawer item
 * opens its screen. They check that Back goes to the dashboard and then offers to close the app.
 * They check that a notification's action and the toolbar's search route to their screens, and
 * that seven taps on the version open the features. They also check that deleting the data, or
 * having no tokens, leads to the login activity.
 */
package pl.edu.velvaro.mobilny

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import pl.edu.velvaro.mobilny.search.SearchFragment
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.features.FeaturesFragment
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.welranor.WelraNorListFragment
import pl.edu.velvaro.mobilny.attendance.UserAttendanceListsFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.eID.MyEIdFragment
import pl.edu.velvaro.mobilny.information.GuideChaptersListFragment
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.tests.TestsListFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment
import pl.edu.velvaro.mobilny.umail.UsosMailModuleFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import kotlin.reflect.KClass

/** MainActivity as the splash screen opens it: the dashboard, the drawer, a notification's route, no tokens. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val api = SignedInServer()
    @get:Rule val english = EnglishTexts()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each start goes through ScreenHost.main, so tokens are saved and the changelog is closed
     * before a test acts.
     */
    private fun start(intent: Intent = Intent(app, MainActivity::class.java)) = ScreenHost.main(intent)

    /**
     * The fragment in the main container, null when none is there.
     */
    private val MainActivity.screen: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    /** Taps the drawer's item [itemId]; returns what the listener the drawer holds answered it (true: taken as chosen). */
    private fun MainActivity.select(itemId: Int): Boolean {
        val drawer = findViewById<NavigationView>(R.id.nav_view)
        // Reads NavigationView's private listener field by reflection, to wrap the activity's own
        // listener and capture its answer.
        val held = NavigationView::class.java.getDeclaredField("listener").apply { isAccessible = true }
            .get(drawer) as NavigationView.OnNavigationItemSelectedListener
        var result: Boolean? = null
        // A wrapper that calls the held listener and keeps its return value, so the tap still
        // takes the real path.
        drawer.setNavigationItemSelectedListener { item -> held.onNavigationItemSelected(item).also { result = it } }
        try {
            ScreenHost.tapDrawerItem(this, itemId)
        } finally {
            // Restored in finally, so a failed tap still leaves the activity's own listener in
            // place for later calls.
            drawer.setNavigationItemSelectedListener(held)
        }
        // Null if the tap never reached the listener, which then fails here with a
        // NullPointerException.
        return result!!
    }

    @Test
    fun theDashboardFirstThenEachDrawerItemOpensItsScreen() {
        val activity = start()
        assertTrue(activity.screen is DashboardFragment)
        // The signed-in person holds a staff position, so the feature checks leave the employee modules shown.
        assertTrue(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_protocol).isVisible)
        // Course registration is off in the configuration, so the drawer offers no item for it.
        assertFalse(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_registrations).isVisible)
        // Drawer items paired with the fragment class each must show. The loop checks that the
        // listener accepts each item and that the container then holds exactly that class, using
        // the item's resource name as the failure message.
        val items: List<Pair<Int, KClass<out Fragment>>> = listOf(
            R.id.nav_grades to GradesFragment::class,
            R.id.nav_protocol to ProtocolsListFragment::class,
            R.id.nav_test to TestsListFragment::class,
            R.id.nav_attendance_lists to UserAttendanceListsFragment::class,
            R.id.nav_timetable to TimetableFragment::class,
            R.id.nav_surveys to SurveysListFragment::class,
            R.id.nav_employee_surveys to SurveysAboutMeListFragment::class,
            R.id.nav_useful_info to GuideChaptersListFragment::class,
            R.id.nav_eid to MyEIdFragment::class,
            R.id.nav_payments to PaymentsFragment::class,
            R.id.nav_settings to AppSettingsFragment::class,
            R.id.nav_administrative_documents to AdministrativeDocumentsFragment::class,
            R.id.nav_employee_test to WelraNorListFragment::class,
            R.id.nav_calendar to CalendarFragment::class,
            R.id.nav_groups to GroupsListFragment::class,
            R.id.nav_articles to ArticlesListFragment::class,
            R.id.nav_map to UniversityMapFragment::class,
            R.id.nav_evdatra to EvdaTraFragment::class,
            R.id.nav_dashboard to DashboardFragment::class,
        )
        for ((itemId, screen) in items) {
            assertTrue(activity.resources.getResourceEntryName(itemId), activity.select(itemId))
            assertEquals(activity.resources.getResourceEntryName(itemId), screen.java, activity.screen?.javaClass)
        }
        // Mail is checked apart, since either the mail module or its compose screen may be shown.
        activity.select(R.id.nav_umail)
        assertTrue(activity.screen is UsosMailModuleFragment || activity.screen is UsosMailSendMessageFragment)
    }

    @Test
    fun backFromADrawerScreenShowsTheDashboardWhoseBackOffersToCloseTheApp() {
        val activity = start()
        activity.select(R.id.nav_grades)
        activity.onBackPressed()
        // Runs the fragment transaction queued by Back before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screen is DashboardFragment)
        // Back on the dashboard shows a dialog; its close button is expected to finish the
        // activity.
        activity.onBackPressed()
        val close = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.close_button)
        ScreenHost.tap(close)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewGradeNotificationOpensTheGrades() {
        // The same extra a new-grade notification carries routes the start to the grades.
        val activity = start(Intent(app, MainActivity::class.java).putExtra("ACTION", "NEW_GRADE"))
        assertTrue(activity.screen is GradesFragment)
    }

    @Test
    fun sevenTapsOnTheVersionInAboutOpenTheFeatures() {
        val activity = start()
        // Help opens a dialog rather than a screen, so the listener answers false and the item is
        // not taken as chosen.
        assertFalse(activity.select(R.id.nav_help))
        // The startup's changelog, closed by then, is among the shown dialogs too.
        val version = ShadowDialog.getShownDialogs().firstNotNullOf { it.findViewById<TextView>(R.id.aboutAppVersionId) }
        repeat(7) { ScreenHost.tap(version) }
        idleUntil { activity.screen is FeaturesFragment }
        assertTrue(activity.screen is FeaturesFragment)
    }

    @Test
    fun deletingTheDataSignsOutToTheLoginScreen() {
        val activity = start()
        activity.select(R.id.nav_delete_data)
        // Deleting the data ends with the activity finishing; the wait lasts up to ten seconds.
        idleUntil { activity.isFinishing }
        assertFalse(isUserLoggedInApi(app))
        // Other starts may stand before it.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }
        assertTrue(LoginActivity::class.java.name in started.toList())
    }

    @Test
    fun theToolbarsSearchItemOpensTheSearch() {
        val activity = start()
        // Asserts that the search item is visible and enabled before performing it.
        ScreenHost.tapMenuItem(activity, R.id.searchItem)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screen is SearchFragment)
    }

    @Test
    fun withoutSavedTokensTheMainScreenGivesWayToTheLogin() {
        // With the tokens cleared, setup alone must finish the activity and start the login first;
        // ScreenHost.main is bypassed because it saves tokens.
        UsosApi.clearApiTokens(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
