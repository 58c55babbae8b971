/*
 * Calls the API functions directly through callApi against the SignedInServer server, signed in as
 * its user. It checks that attendance lists are filtered by group and that a created list is read
 * back with its mode. It also checks that a token the server never issued is refused with
 * ApiAuthenticationException.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import pl.edu.velvaro.mobilny.callApi
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

/** The API layer against the replacement server, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubServerTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val api = SignedInServer()


    @Test
    fun listsAreFilteredByGroupAndANewListIsReadBack() {
        val firstGroup = callApi { searchAttendanceLists("50005", "1") }.getOrThrow()
        // In the server's data, group 1 of course unit 50005 holds lists 1 and 2.
        assertEquals(listOf("1", "2"), firstGroup.map { it.id })
        val created = callApi { createAttendanceList("50005", "2", "2026-01-05 14:15:00", AttendanceListMode.REMOTE) }.getOrThrow()
        val secondGroup = callApi { searchAttendanceLists("50005", "2") }.getOrThrow()
        // Group 2 holds its own list 3 plus the created one. They are compared as a set, so their
        // order does not matter.
        assertEquals(setOf("3", created["list_id"]), secondGroup.map { it.id }.toSet())
        assertEquals(AttendanceListMode.REMOTE, secondGroup.single { it.id == created["list_id"] }.mode)
    }

    @Test
    fun anUnknownTokenIsRefused() {
        // Replaces the signed-in tokens with a pair the server never issued, so the next call must
        // fail to authenticate.
        UsosApi.setTokenParameters("not-issued", "secret")
        assertTrue(callApi { getBasicUserData() }.exceptionOrNull() is ApiAuthenticationException)
    }
}
