/*
 * Creates a new list with no marks on the stub server and builds AttendanceViewModel from the same
 * "list" argument the screen uses. It then compares loadRemoteModel before and after one
 * AttendanceUpdateAction. notCheckedStudents is keyed from 1 upward in surname order, and
 * checkedStudents is grouped by AttendanceMode. So marking entry 1 as present moves that student
 * into the PRESENCE group, and entry 1 becomes the next surname.
 */
package pl.edu.velvaro.mobilny.attendance

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import pl.edu.velvaro.mobilny.callApi
import android.app.Application
import androidx.core.os.bundleOf
import app.attendance.ui.AttendanceUpdateAction
import model.UserModel.UserModelEnums.Gender
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

/** Who the current person of a list is, and a mark reaching the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendanceViewModelTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * getOrThrow rethrows a failed call's exception, so a failure stops the test at that step.
     */
    private fun <T> call(block: suspend () -> T): T = callApi(block).getOrThrow()

    @Test
    fun unmarkedStudentsAreNumberedBySurnameAndAMarkMovesTheCurrentPersonOn() {
        val created = call { createAttendanceList("50005", "1", "2026-01-05 14:15:00", AttendanceListMode.INTRAMURAL) }
        val list = call { searchAttendanceLists("50005", "1") }.single { it.id == created["list_id"] }
        val viewModel = AttendanceViewModel(bundleOf("list" to list))

        val fresh = call { viewModel.loadRemoteModel() }
        // getValue throws if any of the numbers 1 to 4 is missing, so the keys must run without
        // gaps.
        assertEquals(listOf("Kowalski", "Lewandowska", "Wiśniewska", "Zieliński"),
            (1..4).map { fresh.notCheckedStudents.getValue(it).lastName })
        val current = fresh.notCheckedStudents.getValue(1)
        assertEquals(Gender.MALE, current.gender)

        // update is a suspending call, so it is run through call and reaches the stub before the
        // model is loaded again.
        call { AttendanceUpdateAction(viewModel, current, AttendanceMode.PRESENCE).update() }
        val marked = call { viewModel.loadRemoteModel() }
        // Student 2001 is the one that was entry 1 before the mark.
        assertEquals(listOf("2001"), marked.checkedStudents.getValue(AttendanceMode.PRESENCE).map { it.id })
        assertEquals("Lewandowska", marked.notCheckedStudents.getValue(1).lastName)
    }
}
