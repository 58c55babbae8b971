// Stand-in for Firebase Crashlytics (firebase-crashlytics), which the Maven registry does not serve:
// written from the app's calls. Reports, log lines, keys and the user id go to the device log (tag
// FirebaseCrashlytics) instead of being sent; they are written whether collection is on or off, as
// Crashlytics too keeps them on the device when it is off.
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "Non-fatal exception recorded", throwable)
    }

    fun setCustomKey(key: String, value: String) {
        Log.i(TAG, "Custom key $key = $value")
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "User id = $identifier")
    }

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        Log.i(TAG, "Crash report collection " + if (enabled) "enabled" else "disabled")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        /**
         * Works without app init, unlike Crashlytics, whose getInstance looks itself up in the
         * default FirebaseApp and so throws before initializeApp.
         */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}
