package pl.edu.velvaro.mobilny.usosapi

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import stubs.usosapi.UsosStubServer

/** The API layer against the replacement server, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubServerTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: UsosStubServer

    @Before
    fun start() {
        server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
    }

    @After
    fun stop() = server.stop()

    // Retrofit hands the response to the main looper, which Robolectric runs only when idled
    @Suppress("OPT_IN_USAGE")
    private fun <T> call(block: suspend () -> T): Result<T> {
        val result = GlobalScope.async(Dispatchers.IO) { runCatching { block() } }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result.getCompleted()
    }

    @Test
    fun listsAreFilteredByGroupAndANewListIsReadBack() {
        val firstGroup = call { searchAttendanceLists("50005", "1") }.getOrThrow()
        assertEquals(listOf("1", "2"), firstGroup.map { it.id })
        val created = call { createAttendanceList("50005", "2", "2026-01-05 14:15:00", AttendanceListMode.REMOTE) }.getOrThrow()
        val secondGroup = call { searchAttendanceLists("50005", "2") }.getOrThrow()
        assertEquals(setOf("3", created["list_id"]), secondGroup.map { it.id }.toSet())
        assertEquals(AttendanceListMode.REMOTE, secondGroup.single { it.id == created["list_id"] }.mode)
    }

    @Test
    fun anUnknownTokenIsRefused() {
        UsosApi.setTokenParameters("not-issued", "secret")
        assertTrue(call { getBasicUserData() }.exceptionOrNull() is ApiAuthenticationException)
    }
}
