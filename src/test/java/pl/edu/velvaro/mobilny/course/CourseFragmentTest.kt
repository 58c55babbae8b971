/*
 * Opens CourseFragment for "1000-ALG" in the current year's Z term against SignedInServer. It
 * checks the name, the faculty and the two lecturers, and finds the weekly 08:15 lecture in this
 * week's timetable. It switches to next week and finds the lecture again, then taps the faculty
 * name to open its UnitFragment.
 */
package pl.edu.velvaro.mobilny.course

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import app.ui.LanguageSettings
import java.time.LocalDate
import model.LocalizedText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil

/** The course screen against the replacement server, opened with a course and term as the grades list opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseFragmentTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun showsTheCourseItsTeachersAndThisWeeksClassesThenTheNextWeek() {
        LanguageSettings.language = LocalizedText.Language.LANG_EN
        val activity = ScreenHost.open(CourseFragment(),
            bundleOf("COURSE_ID" to "1000-ALG", "TERM_ID" to "${LocalDate.now().year}Z"))
        val name = activity.findViewById<TextView>(R.id.course_name_text_view)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("Linear algebra", name.text.toString())
        assertEquals("Faculty of Mathematics and Computer Science",
            activity.findViewById<TextView>(R.id.faculty_name_text_view).text.toString())
        // One child per lecturer, two in all.
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.lecturers_layout).childCount)

        // The lecture meets weekly on today's weekday, so this week and the next both hold it.
        val timetable = activity.findViewById<LinearLayout>(R.id.layout_timetable_container)
        assertEquals(View.VISIBLE, timetable.visibility)
        // times re-reads the container on every call, so it sees the new week's rows; children
        // without a time view are skipped.
        val times = { (0 until timetable.childCount).mapNotNull { timetable.getChildAt(it).findViewById<TextView>(R.id.time_text_view)?.text?.toString() } }
        assertTrue(times().contains("08:15 - 09:45"))
        val range = activity.findViewById<TextView>(R.id.text_view_week_range)
        // The current range text is kept so the wait below can detect the switch to the next week.
        val thisWeek = range.text.toString()

        ScreenHost.tap(activity.findViewById<View>(R.id.timetable_chooser_next_week))
        idleUntil { range.text.toString() != thisWeek }
        // The next-week chooser must show as selected after the tap.
        assertTrue(activity.findViewById<View>(R.id.timetable_chooser_next_week).isSelected)
        assertTrue(times().contains("08:15 - 09:45"))

        // The faculty's name opens its unit.
        ScreenHost.tap(activity.findViewById<View>(R.id.faculty_name_container))
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is UnitFragment }
        // The faculty's unit id is passed to UnitFragment as "UNIT_ID".
        assertEquals("11000000", activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!.requireArguments().getString("UNIT_ID"))
    }
}
