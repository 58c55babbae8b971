// Stand-in for Firebase (firebase-common), which the Maven registry does not serve: written from the
// app's calls. App init holds the application context for the other Firebase stand-ins, and messaging's
// auto-init makes the app's token then.
package com.google.firebase

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

class FirebaseApp private constructor(val applicationContext: Context) {
    private val components: Map<Class<*>, Any> = mapOf(
        FirebaseCrashlytics::class.java to FirebaseCrashlytics.getInstance(),
        FirebaseMessaging::class.java to FirebaseMessaging(applicationContext),
    )

    fun <T> get(type: Class<T>): T? = components[type]?.let { type.cast(it) }

    companion object {
        @Volatile
        private var default: FirebaseApp? = null

        /** Holds [context]'s application; a new application (a new process, or a new test) gets a new app. */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = synchronized(this) {
            val app = context.applicationContext ?: context
            // Never null here, unlike Firebase, which returns null when no default options
            // resource is found and otherwise keeps its first default app.
            default?.takeIf { it.applicationContext === app } ?: FirebaseApp(app).also { default = it }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp = default ?: throw IllegalStateException(
            "Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first."
        )
    }
}

object Firebase

fun Firebase.initialize(context: Context): FirebaseApp? = FirebaseApp.initializeApp(context)
