package pl.edu.velvaro.mobilny.userdisplay

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import stubs.usosapi.Obj

/** A person's profile against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserDisplayTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> children.flatMap { it.texts() }.toList()
        else -> emptyList()
    }

    @Test
    fun aPersonOpenedByIdShowsNameStudiesUnitsOfficeHoursAndTaughtCourses() {
        val screen = UserDisplayFragment()
        ScreenHost.open(screen, bundleOf("USER_ID" to "1001"))
        idleUntil { screen.viewModel.modelData.value != null }
        val root = screen.listView
        assertEquals("Anna Nowak", root.findViewById<TextView>(R.id.textViewName).text.toString())
        assertTrue(root.findViewById<View>(R.id.layoutStudies).texts().contains("Computer Science, doctoral studies"))
        assertTrue(root.findViewById<View>(R.id.layoutClassesList).texts().contains("Faculty of Mathematics and Computer Science"))
        assertEquals("Tuesday 12:00-13:00, room 310", root.findViewById<TextView>(R.id.textViewOfficeHoursText).text.toString())
        @Suppress("UNCHECKED_CAST")
        val taught = (api.server.db["course_editions"] as List<Obj>).single { it["course_id"] == "1000-BD" }
        val course = root.findViewById<View>(R.id.layoutFrameworks)
        assertTrue(course.findViewById<TextView>(R.id.courseName).text.isNotEmpty())
        // the term field shows the edition's term, not the course id
        assertEquals(taught["term_id"], course.findViewById<TextView>(R.id.courseTerm).text.toString())
    }
}
