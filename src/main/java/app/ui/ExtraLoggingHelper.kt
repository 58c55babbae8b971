/*
 * Toggles an extra logging mode stored under the preference "extra_logging_enabled". When the mode
 * is off, it asks for consent in a gender-specific message, stores the flag, tells UsosApi and
 * restarts from SplashActivity. When the mode is on, it waits for a bug report from
 * BugReportDialog, clears the flag, writes each line of the report as a Crashlytics custom key and
 * throws BugReportRequiredException. Both branches run in lifecycleScope, so the work is tied to
 * this activity's lifecycle.
 */
package app.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import app.calendar.FragmentNavigation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.setCustomKeys
import model.UserModel.UserModelEnums.Gender
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.SplashActivity
import pl.edu.velvaro.mobilny.base.BugReportDialog
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

fun AppCompatActivity.handleExtraLogging(gender: Gender?) {
    val enabled = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("extra_logging_enabled", false)

    if (!enabled) {
        lifecycleScope.launch {
            val genderName = when (gender) {
                Gender.MALE -> getString(R.string.your_male)
                Gender.FEMALE -> getString(R.string.your_female)
                null -> getString(R.string.your_none)
            }

            val confirmationMessage = getString(R.string.extra_logging_confirmation, genderName)
            // Suspends until the user answers, and a refusal leaves the preference and UsosApi
            // unchanged.
            val proceedWithLogging = FragmentNavigation.confirmAsync(supportFragmentManager, confirmationMessage)
            if (proceedWithLogging) {
                val pref = PreferenceManager.getDefaultSharedPreferences(this@handleExtraLogging)
                // commit = true writes the flag synchronously, so it is stored before the app
                // restarts.
                pref.edit(commit = true) {
                    putBoolean("extra_logging_enabled", true)
                }
                UsosApi.setExtraLoggingEnabled(true)
                val intent = Intent(this@handleExtraLogging, SplashActivity::class.java)
                // Starting SplashActivity in a new task and then finishing this activity
                // relaunches the app from the splash screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }
    } else {
        lifecycleScope.launch {
            // The coroutine waits here until something resumes the continuation;
            // ActionClickListener resumes it with the text of the report field.
            val userFeedback = suspendCoroutine { continuation ->
                try {
                    BugReportDialog(continuation).show(supportFragmentManager, "askForBugReport")
                } catch (e: IllegalStateException) {
                    // If the dialog cannot be shown, the wait ends with null rather than hanging.
                    runCatching { continuation.resume(null as String?) }
                }
            }
            // A report of "a\nb" gives the lines "a" and "b". A null report still gives one line
            // with nothing in it, so USER_REPORT_0 is always written.
            val feedbackLines = (userFeedback ?: "").lines()

            val pref = PreferenceManager.getDefaultSharedPreferences(this@handleExtraLogging)
            // The flag is cleared and committed before the throw, so the next launch starts with
            // extra logging off.
            pref.edit(commit = true) {
                putBoolean("extra_logging_enabled", false)
            }

            FirebaseCrashlytics.getInstance().setCustomKeys {
                feedbackLines.forEachIndexed { i, line ->
                    key("USER_REPORT_$i", line)
                }
            }
            // Nothing in this coroutine catches the exception, so it reaches the thread's
            // uncaught-exception handling, where Crashlytics can report it with the USER_REPORT
            // keys set above.
            throw BugReportRequiredException()
        }
    }
}
