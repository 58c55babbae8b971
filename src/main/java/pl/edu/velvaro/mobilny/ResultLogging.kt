/*
 * A failure hook chained on a Result: the stack trace goes to the logger at error level, then the
 * exception goes to Crashlytics as a non-fatal.
 */
package pl.edu.velvaro.mobilny

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

/** Logs a failed result (and records it with the crash reports); the result is returned as it is. */
fun <T> Result<T>.logExceptions(): Result<T> = onFailure {
    Logger.log(Log.ERROR, "Mobilny", Log.getStackTraceString(it))
    FirebaseCrashlytics.getInstance().recordException(it)
}
