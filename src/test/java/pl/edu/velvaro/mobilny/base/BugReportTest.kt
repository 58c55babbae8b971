/*
 * Signs in with extra logging on, taps the logging icon on the sign-in screen, types a message
 * into the report dialog and sends it. It then checks three things: the message reaches the
 * Crashlytics log as a custom key, sending throws BugReportRequiredException, and the
 * extra-logging preference ends up switched off.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import app.ui.BugReportRequiredException
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost

/** With extra logging on, the sign-in screen's logging icon asks for a report and sends what the user typed. */
@RunWith(RobolectricTestRunner::class)
class BugReportTest {
    @Test
    fun theReportCarriesTheTypedText() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(login)
        // commit() rather than apply() writes the flag before the icon is tapped, so the screen
        // reads the new value.
        prefs.edit().putBoolean("extra_logging_enabled", true).commit()
        var crash: Throwable? = null
        val thread = Thread.currentThread()
        // The send step throws on the main thread, so the thread's handler is swapped to record
        // the throwable instead of failing the run; the old handler is put back before the
        // assertions.
        val previous = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crash = e }

        ScreenHost.tap(login.findViewById<View>(R.id.firstActionIcon))
        // Idling runs the queued fragment transaction, so the dialog tagged "askForBugReport"
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (login.supportFragmentManager.findFragmentByTag("askForBugReport") as BugReportDialog).dialog!!
        dialog.findViewById<TextInputLayout>(R.id.userReportMessageInput).editText!!.setText("The map stays empty")
        ScreenHost.tap(dialog.findViewById<View>(R.id.send_bug_report))
        // Robolectric can rethrow the send's exception out of idle() as well as passing it to the
        // handler; both paths land in crash.
        runCatching { shadowOf(Looper.getMainLooper()).idle() }.exceptionOrNull()?.let { crash = it }
        thread.uncaughtExceptionHandler = previous

        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.msg == "Custom key USER_REPORT_0 = The map stays empty" })
        assertEquals(BugReportRequiredException::class.java, crash?.javaClass)
        // The default of true means a missing key would also fail, so the preference must really
        // be stored as false after sending.
        assertFalse(prefs.getBoolean("extra_logging_enabled", true))
    }
}
