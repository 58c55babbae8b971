/*
 * Checks how SelectGradeView maps spinner positions to its grade options and back.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R

/** The spinner's first row is the prompt, so options sit one position down. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectGradeViewTest {
    /**
     * Wrapping the application in AppTheme lets themed attributes resolve when the view inflates
     * its layout.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun promptRowSelectsNothingAndOptionsAreShiftedByOne() {
        val view = SelectGradeView(context, Robolectric.buildAttributeSet().build())
        view.setOptions("4", arrayListOf("3", "4", "5"))
        val spinner = view.findViewById<Spinner>(R.id.grade_select_spinner)
        // The current grade "4" is option index 1, so the spinner shows it at position 2, below
        // the prompt.
        assertEquals(2, spinner.selectedItemPosition)

        // Position 3 maps to option index 2, which is "5"; position 0 is the prompt and clears the
        // selection to null.
        view.onItemSelected(spinner, null, 3, 3L)
        assertEquals("5", view.selection)
        view.onItemSelected(spinner, null, 0, 0L)
        assertNull(view.selection)
    }
}
