/*
 * Tests the lecturer's exam protocol screens end to end against the server from the SignedInServer
 * rule. Each test opens a fragment through ScreenHost and waits with idleUntil for its data to
 * load. It then acts through views as a user would. The outcome is read back from the server with
 * callApi and getStudentGrade instead of from the screen. The acquisition date test runs
 * UpdateGradeAction itself on a GlobalScope coroutine on the main dispatcher, which is why
 * DelicateCoroutinesApi is opted in.
 */
package pl.edu.velvaro.mobilny.protocols

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import app.grades.UpdateGradeAction
import app.grades.model.GradeSessionEditModel
import app.views.ExpandableSectionFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertNull
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListItemContent
import app.grades.GradesAdapter
import app.grades.ListItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.getStudentGrade

/** The lecturer's exam protocols against the replacement server. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProtocolsTest {
    /**
     * The signed-in session and the stored grades the tests read back both come from this rule.
     */
    @get:Rule
    val api = SignedInServer()

    /** Taps [view] as a user can: only when it is shown and enabled. */
    private fun tap(view: View) = ScreenHost.tap(view)

    @Test
    fun aProtocolWithTwoSessionsAsksForOneAndAStudentsNewGradeReachesTheServer() {
        val activity = ScreenHost.open(ProtocolsListFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.adapter is ListItemAdapter }
        val protocols = list.adapter as ListItemAdapter
        // The protocol row is found by the ExamReport stored under "EXAMREP" in its arguments;
        // single fails if "ER-BD-LAB" appears zero times or more than once.
        val lab = protocols.items.filterIsInstance<GenericListItemContent>()
            .single { (it.arguments.getSerializable("EXAMREP") as ExamReport).id == "ER-BD-LAB" }
        // Laying out a tall recycler binds its rows; without this,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 480, 4000)
        val labRow = list.findViewHolderForAdapterPosition(protocols.items.indexOf(lab))!!.itemView
        tap(labRow)
        // A protocol with two sessions asks which one to edit; picking list item 0 should reach
        // the editor as SESSION_NO "1".
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ScreenHost.tapItem((ShadowDialog.getLatestDialog() as AlertDialog).listView, 0)

        // Re-read on every call, because the container holds another fragment until the session is
        // chosen.
        fun editor() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? EditGradesFragment
        idleUntil { editor()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter is GradesAdapter }
        val editor = editor()!!
        assertEquals("1", editor.arguments?.getString("SESSION_NO"))
        val grades = editor.viewModel.modelData.value!!.grades
        val ungraded = grades.indexOfFirst { it.gradeValue == null }
        val rows = editor.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        rows.layout(0, 0, 480, 4000)
        // Grades are one position behind adapter rows, so the grade at index i is drawn at
        // position i + 1; for example, an ungraded first grade is row 1.
        val row = rows.findViewHolderForAdapterPosition(ungraded + 1)!!.itemView
        val spinner = row.findViewById<Spinner>(R.id.grade_select_spinner)
        // The option is found by its text, not by a fixed index, because the spinner's positions
        // are shifted by its prompt row.
        val four = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "4" }
        // The row is expanded first so that its save button is shown, since tap only acts on shown
        // and enabled views.
        tap(row.findViewById(R.id.header_layout))
        spinner.setSelection(four)
        shadowOf(Looper.getMainLooper()).idle()
        tap(row.findViewById(R.id.save_button))

        val student = grades[ungraded].user!!.id!!
        // Saving is asynchronous, so the server is polled until the new grade appears; the
        // assertion then records the expected symbol.
        idleUntil { callApi { getStudentGrade("ER-BD-LAB", 1, student) }.getOrNull()?.gradeValue?.symbol == "4" }
        assertEquals("4", callApi { getStudentGrade("ER-BD-LAB", 1, student) }.getOrThrow()?.gradeValue?.symbol)
    }

    @Test
    fun aSessionNeedingAnAcquisitionDateRefusesAGradeWithoutOneAndSendsNothing() {
        val activity = ScreenHost.open(EditGradesFragment(), bundleOf("EXAMREP_ID" to "ER-BD-LAB", "SESSION_NO" to "1"))
        val editor = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as EditGradesFragment
        idleUntil { editor.viewModel.modelData.value != null }
        val grade = editor.viewModel.modelData.value!!.grades.first { it.gradeValue == null }
        // Forcing isAcquisitionDateRequired on a copy makes the rule apply whatever the server's
        // session says.
        val session = grade.session!!.copy(isAcquisitionDateRequired = true)
        val draft = GradeSessionEditModel(session, grade.user!!.id!!, "ER-BD-LAB", "1", "4", "", "", null)

        // Running on Main puts the action on the looper that idleUntil drives; the Job's
        // completion is the wait condition.
        val run = GlobalScope.launch(Dispatchers.Main) { UpdateGradeAction(editor, draft).run() }
        idleUntil { run.isCompleted }
        val message = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.grade_update_fail_acquisition_date_required), message.text.toString())
        // The grade still being null on the server shows that the refused draft was never sent.
        assertNull(callApi { getStudentGrade("ER-BD-LAB", 1, draft.studentId) }.getOrThrow()?.gradeValue)
    }

    @Test
    fun oneStudentsProtocolGradesSaveAnOpenSessionAndLockAClosedOne() {
        val activity = ScreenHost.open(EditStudentGradeFragment(), bundleOf("PROTOCOL_ID" to "ER-BD-LAB", "STUDENT_ID" to "2003"))
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as EditStudentGradeFragment
        idleUntil { screen.viewModel.modelData.value != null }
        // Each session is one ExpandableSectionFragment child of gradeView; the second, closed
        // session shows no save button.
        val cards = (0 until screen.gradeView.childCount).map { screen.gradeView.getChildAt(it) }.filterIsInstance<ExpandableSectionFragment>()
        assertEquals(View.GONE, cards[1].findViewById<View>(R.id.save_button).visibility)

        val spinner = cards[0].findViewById<Spinner>(R.id.grade_select_spinner)
        val three = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "3" }
        tap(cards[0].findViewById(R.id.header_layout))
        spinner.setSelection(three)
        shadowOf(Looper.getMainLooper()).idle()
        tap(cards[0].findViewById(R.id.save_button))
        idleUntil { callApi { getStudentGrade("ER-BD-LAB", 1, "2003") }.getOrNull()?.gradeValue?.symbol == "3" }
        // The grade saved from the open session's card reaches the server as "3" for student 2003
        // in session 1.
        assertEquals("3", callApi { getStudentGrade("ER-BD-LAB", 1, "2003") }.getOrThrow()?.gradeValue?.symbol)
    }
}
