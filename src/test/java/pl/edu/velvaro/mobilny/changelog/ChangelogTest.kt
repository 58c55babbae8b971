package pl.edu.velvaro.mobilny.changelog

import android.Manifest
import android.content.Context
import android.widget.TextView
import model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.UsosApi

/** The changelog shown once by MainActivity after its start-up, with the changes of the user's features only. */
@RunWith(RobolectricTestRunner::class)
class ChangelogTest {
    @get:Rule val api = SignedInServer()
    @get:Rule val english = EnglishTexts()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theUnseenChangesOfTheUsersFeaturesShowOnce() {
        UsosApi.saveApiTokens(app)
        UserModel.current = null
        // The start-up asks for this permission (and waits for the answer) before the changelog
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil(seconds = 30) { controller.get().supportFragmentManager.findFragmentByTag("changelog") != null }
        fun text() = (controller.get().supportFragmentManager.findFragmentByTag("changelog") as ChangelogFragment)
            .requireDialog().findViewById<TextView>(R.id.changelogText).text.toString()
        // The student has mCards and payments; the website's news is off in the configuration
        val changes = "• Order, follow and revoke your mCard in the mCitizen section.\n• Choose an installment plan for a payment.\n"
        assertEquals(changes, text())
        // Turning the device keeps the open dialog's changes
        controller.recreate()
        assertEquals(changes, text())
        val seen = app.getSharedPreferences("changelog", Context.MODE_PRIVATE)
        assertEquals(setOf("1.14.1-mcard", "1.14.1-installments"), seen.all.keys)
        // Once shown, nothing is left to show at the next start
        assertTrue(ChangelogFragment.collectUnseen(app).isEmpty())
    }
}
