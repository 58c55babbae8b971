// Stand-in for Firebase Cloud Messaging (firebase-messaging), which the Maven registry does not serve:
// the base of the app's messaging service (the service the manifest declares for the action
// com.google.firebase.MESSAGING_EVENT). FirebaseMessaging creates it for each message or new token.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    /** As Android and FCM run it for one event: attached to the app, created, handed the event, destroyed. */
    internal fun runOnce(base: Context, event: FirebaseMessagingService.() -> Unit) {
        attachBaseContext(base)
        onCreate()
        try {
            event()
        } finally {
            onDestroy()
        }
    }
}
