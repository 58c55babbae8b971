/*
 * Tests the course registration screens against the SignedInServer backend, with EnglishTexts so
 * that text checks compare English strings. Some tests reshape the data first by editing
 * api.server.db. Fragments are opened through ScreenHost with the same bundle keys their openers
 * pass. The tests wait with idleUntil and check server state through callApi and getCoursesCart.
 * Row action icons are tested on views built directly for each pair of round and student statuses.
 * The rows helper lays out a RecyclerView before reading its children, because a recycler that has
 * not been laid out has none.
 */
package pl.edu.velvaro.mobilny.registrations

import android.app.Application
import courses.registration.RoundItemView
import courses.registration.CourseRegistrationView2
import androidx.core.view.children
import android.widget.CompoundButton
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.app.Dialog
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import state.AppState
import courses.registration.CourseRegistrationItemView
import courses.registration.CourseRegistrationView
import pl.edu.velvaro.mobilny.EnglishTexts
import org.robolectric.shadows.ShadowDialog
import android.view.ViewGroup
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus.*
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.getCoursesCart

/** The course registration screens against the replacement server, opened as their openers open them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegistrationScreensTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    /**
     * Clearing the stored programme before each test means registering has to ask for one, and no
     * choice is carried over from an earlier test.
     */
    @Before
    fun noProgrammeChosenYet() {
        AppState.remove(AppState.SessionKey.SELECTED_PROGRAMME_ID)
    }

    @Test
    fun theFacultysRegistrationsListTheirRoundsWithClosedOnesHidden() {
        val activity = ScreenHost.open(RegistrationsFragment())
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns the round names shown under the registration row whose name equals code, or an
        // empty list while that row is absent.
        fun rounds(code: String) = recycler.rows().filterIsInstance<CourseRegistrationView2>().firstOrNull { it.binding.name.text == code }
            ?.binding?.showRounds?.children?.map { (it as RoundItemView).binding.nameText.text.toString() }?.toList().orEmpty()
        idleUntil { recycler.rows().filterIsInstance<CourseRegistrationView2>().size == 2 }
        assertEquals(listOf("Round 1", "Round 2"), rounds("MI-OBIER"))

        // Flipping the switch brings in the closed Winter round, so MI-OBIER goes from two rounds
        // to three, with the closed one listed first.
        ScreenHost.tap(activity.findViewById<CompoundButton>(R.id.hide_closed_rounds_switch))
        idleUntil { rounds("MI-OBIER").size == 3 }
        assertEquals(listOf("Winter round", "Round 1", "Round 2"), rounds("MI-OBIER"))
    }

    @Test
    fun aStudentWithNoFacultyIsToldThereAreNoRegistrations() {
        @Suppress("UNCHECKED_CAST")
        for (key in listOf("student_programmes", "registrations")) (api.server.db[key] as MutableList<Any?>).clear()
        @Suppress("UNCHECKED_CAST")
        (api.server.db["users"] as List<MutableMap<String, Any?>>).single { it["id"] == "1001" }["employment_positions"] = emptyList<Any>()
        val activity = ScreenHost.open(RegistrationsFragment())
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val none = activity.getString(R.string.no_current_registrations)
        idleUntil { recycler.adapter != null }
        // Gathers the text of every TextView in every row, whether the row is one itself or holds
        // them as children; the only text expected is no_current_registrations.
        assertEquals(listOf(none), recycler.rows().flatMap { row -> (row as? ViewGroup)?.children?.filterIsInstance<TextView>()?.map { it.text.toString() }?.toList() ?: listOfNotNull((row as? TextView)?.text?.toString()) })
    }

    /** Round 1 opened from the registrations screen: Machine learning registered, Cryptography (which needs a programme) not. */
    private fun openRound(limit: Int): Pair<MainActivity, View> {
        // The round id and its selection limit are passed under the keys the registrations screen
        // uses when it opens a round.
        val activity = ScreenHost.open(CoursesFragment(), bundleOf(
            "COURSES_FRAGMENT_REGISTRATION_ROUND_ID" to "1", "COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT" to limit))
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The Cryptography row, found by course code 1000-KRY; its register icon is what the tests
        // tap.
        fun crypto() = recycler.rows().filterIsInstance<CourseRegistrationView>().firstOrNull { it.binding.courseId.text == "1000-KRY" }
        idleUntil { crypto() != null }
        return activity to crypto()!!.binding.actionRegisterImage
    }

    @Test
    fun registeringWithAProgrammesStageReachesTheServer() {
        // A limit of 2 leaves room for one more course beside the already registered Machine
        // learning.
        val (activity, register) = openRound(limit = 2)
        ScreenHost.tap(register)
        // The programme dialog is found by its fragment tag and read again on every poll until it
        // exists.
        fun programmeDialog() = (activity.supportFragmentManager.findFragmentByTag("SelectProgrammeDialog") as? DialogFragment)?.dialog
        idleUntil { programmeDialog() != null }
        programmeDialog()!!.run {
            findViewById<CheckBox>(R.id.programme_confirm_checkbox).isChecked = true
            ScreenHost.tap(findViewById<View>(R.id.programme_confirm_button))
        }
        // After the programme is confirmed, the newest dialog is the stage choice, whose register
        // button sends the request.
        val stages = ShadowDialog.getLatestDialog() as Dialog
        ScreenHost.tap(stages.findViewById<View>(R.id.button_register))
        // The cart entry counts as done only once it has a link; exactly one link must name
        // programme INF-D and stage INF-D-3.
        idleUntil { callApi { getCoursesCart() }.getOrThrow().any { it.course?.id == "1000-KRY" && it.links.orEmpty().isNotEmpty() } }
        val link = callApi { getCoursesCart() }.getOrThrow().single { it.course?.id == "1000-KRY" }.links!!.single()
        assertEquals(listOf("INF-D", "INF-D-3"), listOf(link.programme?.id, link.stage?.id))
    }

    @Test
    fun aRoundAtItsSelectionLimitTakesNoMoreCourses() {
        // A limit of 1 is already used up by Machine learning, so the tap must be refused.
        val (activity, register) = openRound(limit = 1)
        ScreenHost.tap(register)
        idleUntil { activity.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        // The refusal comes before any programme is asked for, so no programme dialog exists.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("SelectProgrammeDialog"))
        assertEquals(activity.getString(R.string.round_limit_m, 1),
            activity.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    /** A course row of a round with [round]'s status, for a student whose status is [user]. */
    private fun courseRow(round: CourseRegistrationStatus, user: UserRegistrationStatus?): CourseRegistrationView {
        val activity = ScreenHost.main()
        // A bare row added to the main activity at full width and wrapped height, bound with only
        // the two statuses and no other data.
        return CourseRegistrationView(activity).apply {
            activity.addContentView(this, ViewGroup.LayoutParams(-1, -2))
            bindDetails(CourseRegistrationDetails(status = round, userRegistrationStatus = user), emptyList())
        }
    }

    @Test
    fun theRoundsStatusAndTheStudentsOneDecideTheCoursesAction() {
        val (registered, applied, register, signOff, inactive) = listOf(R.string.cart_registered_action,
            R.string.cart_applied_action, R.string.cart_empty_action, R.string.signout_action, R.string.signout_action_inactive)
        // Each pair of round status and student status maps to the content description expected on
        // the action icon; for example, CLOSED with ACCEPTED shows the registered action, and
        // CLOSED with no student status shows the inactive one.
        mapOf(
            (CLOSED to ACCEPTED) to registered, (CLOSED to ASK) to applied, (CLOSED to null) to inactive,
            (REGISTER_ONLY to REFUSED) to register, (REGISTER_ONLY to REFUSED_PERMANENTLY) to inactive,
            (ONLY_UNREGISTER to ASK) to signOff, (ONLY_UNREGISTER to REFUSED) to inactive,
            (REGISTER_AND_UNREGISTER to NOT_CONCERNING) to registered, (REGISTER_AND_UNREGISTER to null) to register,
        ).forEach { (statuses, action) ->
            val icon = courseRow(statuses.first, statuses.second).binding.actionRegisterImage
            // The pair is used as the assertion message, so a failure names the combination that
            // went wrong.
            assertEquals("$statuses", icon.context.getString(action), icon.contentDescription)
        }
        // The status icons say the student's status, in the student's grammatical gender.
        mapOf((CLOSED to ASK) to R.string.user_registration_ask_m,
            (REGISTER_ONLY to REFUSED_PERMANENTLY) to R.string.user_registration_refused_permanently_m,
        ).forEach { (statuses, message) ->
            val row = courseRow(statuses.first, statuses.second)
            // Tapping the icon of a row whose action is not available should show the student's
            // status as a snackbar.
            ScreenHost.tap(row.binding.actionRegisterImage)
            fun text() = row.rootView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
            // The clock moves on too, so that a message left shown elsewhere times out and gives way.
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); text() != null }
            assertEquals(row.context.getString(message), text().text.toString())
        }
    }

    /**
     * Lays the recycler out at 480 by 4000 so that rows are bound, then returns its attached
     * children; rows beyond that height would not be included.
     */
    private fun RecyclerView.rows(): List<View> {
        layout(0, 0, 480, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun signingOffInTheCartReloadsItWithoutTheCourse() {
        // Opens the cart, which starts with courses 1000-KRY and 1000-ML.
        val activity = ScreenHost.open(CartFragment())
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun courses() = recycler.rows().filterIsInstance<CourseRegistrationItemView>().map { it.registrationDetails?.course?.id }
        idleUntil { courses().size == 2 }
        assertEquals(listOf("1000-KRY", "1000-ML"), courses())

        // Tapping Machine learning's action icon in the cart signs off from it.
        ScreenHost.tap(recycler.rows().filterIsInstance<CourseRegistrationItemView>().single { it.registrationDetails?.course?.id == "1000-ML" }
            .findViewById<View>(R.id.action_register_image))
        // The list reloads with only Cryptography, and the server's cart is checked to match.
        idleUntil { courses() == listOf("1000-KRY") }
        assertEquals(listOf("1000-KRY"), courses())
        assertEquals(listOf("1000-KRY"), callApi { getCoursesCart() }.getOrThrow().map { it.course?.id })
    }
}
