/*
 * Tests the survey screens against the SignedInServer backend. It covers filling in and sending a
 * survey, the links in a survey's header, and the list of surveys about the user with their fill
 * counts. Outcomes are checked in the server's "surveys" entries: "_filled" lists who has filled a
 * survey and "_answers" holds what was sent. The list screens are read through their
 * GenericListAdapter items, and rows are opened with ScreenHost.tapRow.
 */
package pl.edu.velvaro.mobilny.surveys

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

/** Surveys to fill against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SurveysScreenTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * Returns the list items of the fragment's GenericListAdapter, or an empty list while the view
     * is missing or the adapter is of another type.
     */
    private fun androidx.fragment.app.Fragment.rows() =
        (view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? GenericListAdapter)?.items.orEmpty()

    @get:Rule
    val english = EnglishTexts()

    /** Taps [view] as a user can: only when it is shown and enabled. */
    private fun tap(view: View) = ScreenHost.tap(view)

    /**
     * The stored survey with this id; single fails if it is absent or duplicated.
     */
    @Suppress("UNCHECKED_CAST")
    private fun survey(id: String) = (api.server.db["surveys"] as List<Map<String, Any?>>).single { it["id"] == id }

    @Test
    fun aSurveyIsSentOnlyWithAnswersThenLockedAndGoneFromTheList() {
        val list = SurveysListFragment()
        val activity = ScreenHost.open(list)
        idleUntil { list.rows().any { it is GenericListItemContent } }
        // The survey to fill must be the only content row, listed under the "Lecturers" section.
        val row = list.rows().filterIsInstance<GenericListItemContent>().single()
        assertEquals("Lecturers", (row.header as GenericListItemSection).sectionTitle)
        ScreenHost.tapRow(list.requireView().findViewById(R.id.recycler_view), list.rows().indexOf(row))

        idleUntil { activity.supportFragmentManager.fragments.any { it is SurveyFragment && it.view != null } }
        val screen = activity.supportFragmentManager.fragments.single { it is SurveyFragment } as SurveyFragment
        // The stepper is ready once all three questions are built.
        idleUntil { screen.binding.surveyStepper.questions.size == 3 }
        val stepper = screen.binding.surveyStepper
        // The button that moves past a question sits inside that question's content container.
        fun next(question: Int) = stepper.questionViews[question].contentContainer.findViewById<View>(R.id.next_button)

        // No answer chosen: the last question's results button sends nothing and the screen stays editable.
        tap(next(0))
        tap(next(1))
        // On the last question the button becomes the results button.
        assertEquals(activity.getString(R.string.view_results_button_text), (next(2) as TextView).text.toString())
        tap(next(2))
        // There is no state change to wait for here, so short sleeps with idling give any sending
        // work time to finish before the checks.
        repeat(20) { idleUntil { true }; Thread.sleep(10) }
        assertTrue(screen.editable)
        // Only the earlier filler 2001 is listed, so nothing was stored for this attempt.
        assertEquals(listOf("2001"), survey("S1")["_filled"])

        tap(stepper.questionViews[0].titleView)
        val choices = stepper.questionViews[0].contentContainer.getChildAt(0) as RadioGroup
        // The choice is picked by its tag "A2", not by its position.
        tap((0 until choices.childCount).map { choices.getChildAt(it) as RadioButton }.single { it.tag == "A2" })
        tap(next(0))
        (stepper.questionViews[1].contentContainer.getChildAt(0) as EditText).setText("4")
        tap(next(1))
        (stepper.questionViews[2].contentContainer.getChildAt(0) as EditText).setText("Fine")
        tap(next(2))

        // After sending, the list reloads without the survey.
        idleUntil { list.view != null && list.rows().none { it is GenericListItemContent } }
        assertEquals(listOf("2001", "1001"), survey("S1")["_filled"])
        // The stored answers are Q1 with choice A2 and Q2 with the text "4" kept as its comment;
        // the last question's text "Fine" is the survey's overall comment.
        assertEquals(
            listOf(mapOf("answers" to mapOf("Q1" to mapOf("answers" to listOf("A2"), "comment" to null),
                "Q2" to mapOf("answers" to emptyList<String>(), "comment" to "4")), "comment" to "Fine")),
            survey("S1")["_answers"]
        )
        assertTrue(list.rows().none { it is GenericListItemContent })
    }

    @Test
    fun theSurveyHeaderLinksOpenTheGroupAndTheLecturer() {
        val screen = SurveyFragment()
        val activity = ScreenHost.open(screen, bundleOf("SURVEY_ID" to "S1"))
        // The header is ready once the lecturers are laid out.
        idleUntil { screen.view != null && screen.binding.layoutLecturers.childCount > 0 }
        // Waits until a fragment matching check is present, then asserts that it is.
        fun opened(check: (androidx.fragment.app.Fragment) -> Boolean) {
            idleUntil { activity.supportFragmentManager.fragments.any(check) }
            assertTrue(activity.supportFragmentManager.fragments.any(check))
        }

        tap(screen.binding.layoutCourseName)
        // The course name opens GroupFragment for unit 50002 and group 1.
        opened { it is GroupFragment && it.arguments?.getString("COURSE_UNIT_ID") == "50002" && it.arguments?.getString("GROUP_NUMBER") == "1" }
        // Back on the survey, its lecturer.
        activity.onBackPressed()
        idleUntil { screen.view != null && screen.binding.layoutLecturers.childCount > 0 }
        // The first child of the first lecturer entry opens that lecturer's profile, user 3002.
        tap((screen.binding.layoutLecturers.getChildAt(0) as ViewGroup).getChildAt(0))
        opened { it is UserDisplayFragment && it.arguments?.getString("USER_ID") == "3002" }
    }

    @Test
    fun surveysAboutMeShowTheirTermAndFilledCountsKeptCurrent() {
        val list = SurveysAboutMeListFragment()
        val activity = ScreenHost.open(list)
        fun row() = list.rows().filterIsInstance<GenericListItemContent>().singleOrNull()
        idleUntil { row() != null }
        assertEquals("Databases", row()!!.title)
        assertTrue((row()!!.header as GenericListItemSection).sectionTitle.startsWith("Winter semester"))
        // The row's arguments show the fill count as 2 out of 4.
        assertEquals(2, row()!!.arguments.getInt("SURVEY_PROGRESS"))
        assertEquals(4, row()!!.arguments.getInt("SURVEY_MAX_PROGRESS"))

        @Suppress("UNCHECKED_CAST")
        (survey("S3")["_filled"] as MutableList<String>).add("2002")
        idleUntil { row()?.arguments?.getInt("SURVEY_PROGRESS") == 3 }
        assertEquals(3, row()!!.arguments.getInt("SURVEY_PROGRESS"))

        ScreenHost.tapRow(list.requireView().findViewById(R.id.recycler_view), list.rows().indexOf(row()!!))
        // The status screen is ready once its progress text is filled, and it then reads "3 / 4".
        idleUntil { activity.supportFragmentManager.fragments.any { it is SurveyStatusFragment && it.view?.findViewById<TextView>(R.id.progressText)?.text?.isNotEmpty() == true } }
        val status = activity.supportFragmentManager.fragments.single { it is SurveyStatusFragment }.requireView()
        assertEquals("3 / 4", status.findViewById<TextView>(R.id.progressText).text.toString())
        assertTrue(status.findViewById<TextView>(R.id.termView).text.startsWith("Winter semester"))
    }
}
