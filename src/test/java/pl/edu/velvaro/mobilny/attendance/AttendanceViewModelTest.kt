package pl.edu.velvaro.mobilny.attendance

import android.app.Application
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import app.attendance.ui.AttendanceUpdateAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import model.UserModel.UserModelEnums.Gender
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists
import stubs.usosapi.UsosStubServer

/** Who the current person of a list is, and a mark reaching the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendanceViewModelTest {
    private lateinit var server: UsosStubServer

    @Before
    fun start() {
        server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
    }

    @After
    fun stop() = server.stop()

    @Suppress("OPT_IN_USAGE")
    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { runCatching { block() } }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result.getCompleted().getOrThrow()
    }

    @Test
    fun unmarkedStudentsAreNumberedBySurnameAndAMarkMovesTheCurrentPersonOn() {
        val created = call { createAttendanceList("50005", "1", "2026-01-05 14:15:00", AttendanceListMode.INTRAMURAL) }
        val list = call { searchAttendanceLists("50005", "1") }.single { it.id == created["list_id"] }
        val viewModel = AttendanceViewModel(bundleOf("list" to list))

        val fresh = call { viewModel.loadRemoteModel() }
        assertEquals(listOf("Kowalski", "Lewandowska", "Wiśniewska", "Zieliński"),
            (1..4).map { fresh.notCheckedStudents.getValue(it).lastName })
        val current = fresh.notCheckedStudents.getValue(1)
        assertEquals(Gender.MALE, current.gender)

        call { AttendanceUpdateAction(viewModel, current, AttendanceMode.PRESENCE).update() }
        val marked = call { viewModel.loadRemoteModel() }
        assertEquals(listOf("2001"), marked.checkedStudents.getValue(AttendanceMode.PRESENCE).map { it.id })
        assertEquals("Lewandowska", marked.notCheckedStudents.getValue(1).lastName)
    }
}
