// Stand-in for Firebase Cloud Messaging (firebase-messaging), which the Maven registry does not serve:
// written from the app's calls. The token is a random id made at app init (auto-init) and kept in the
// app's preferences; messages come from the university server's stand-in (receiveFrom) in the same process.
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.os.bundleOf
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID
import java.util.concurrent.Executors
import stubs.usosapi.PushListener
import stubs.usosapi.UsosStubServer

class FirebaseMessaging internal constructor(private val context: Context) {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "Firebase-Messaging").apply { isDaemon = true } }

    /** The app's registration token; when it is first made, the app's messaging service hears of it (onNewToken). */
    val token: Task<String>
        get() = Tasks.forResult(synchronized(this) {
            // The task is already complete when returned, unlike FCM's, which may complete later,
            // once the token has been fetched.
            val prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
            prefs.getString("token", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("token", it).apply()
                toService { onNewToken(it) }
            }
        })

    /** Auto-init, on by default: app init makes the token, so a new one reaches the service's onNewToken at start. */
    init {
        // Runs at every app init, whereas FCM's auto-init can be turned off in the manifest, which
        // this stub never reads.
        token
    }

    /**
     * Not Firebase's API: the stand-in's delivery path. Each push of [server] becomes a message with
     * the push's data, handed to the app's messaging service.
     */
    fun receiveFrom(server: UsosStubServer) {
        server.pushListener = PushListener { _, data ->
            toService { onMessageReceived(RemoteMessage(bundleOf(*data.toList().toTypedArray()))) }
        }
    }

    /** Creates the service that the manifest declares for MESSAGING_EVENT, by its class name, off the main thread. */
    private fun toService(event: FirebaseMessagingService.() -> Unit) = worker.execute {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val name = context.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo?.name
        if (name == null) {
            Log.w("FirebaseMessaging", "No service for com.google.firebase.MESSAGING_EVENT in the manifest; event dropped")
        } else {
            val service = Class.forName(name).getDeclaredConstructor().newInstance() as FirebaseMessagingService
            service.runOnce(context, event)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseApp.getInstance().get(FirebaseMessaging::class.java)!!
    }
}
