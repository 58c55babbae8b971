/*
 * Single logger object. Every line goes to logcat, and once start has run, each line is also added
 * to Crashlytics' log as "tag: message".
 */
package logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The app's log. */
object Logger {
    /**
     * Volatile, so that a start call on one thread is seen by log calls on other threads.
     */
    @Volatile
    private var started = false

    fun getInstance(): Logger = this

    /** From now on each line is also kept with the crash reports. */
    fun start() {
        started = true
    }

    /** [level] is an android.util.Log priority (5 = WARN). */
    fun log(level: Int, tag: String, message: String) {
        Log.println(level, tag, message)
        // Lines logged before start reach logcat only.
        if (started) FirebaseCrashlytics.getInstance().log("$tag: $message")
    }

    /** A debug line, or an error line when [isError]. */
    fun log(tag: String, message: String, isError: Boolean) {
        log(if (isError) Log.ERROR else Log.DEBUG, tag, message)
    }

    /**
     * Warnings and logError lines use the fixed tag "Mobilny".
     */
    fun warn(message: String) = log(Log.WARN, "Mobilny", message)

    /** An error line; a missing message is logged as "null". */
    fun logError(message: String?) = log(Log.ERROR, "Mobilny", message.toString())
}
