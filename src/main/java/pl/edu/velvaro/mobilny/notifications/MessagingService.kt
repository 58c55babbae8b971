package pl.edu.velvaro.mobilny.notifications

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import firebase.FirebaseUserData
import kotlinx.coroutines.runBlocking
import state.AppState
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.R

/**
 * The app's push service (declared in the manifest for com.google.firebase.MESSAGING_EVENT). FCM
 * calls it on a background thread and expects the work done when a call returns, so the API calls
 * run blocking here.
 */
class MessagingService : FirebaseMessagingService() {

    /** The university server's test notification (requested by NotificationTestActivity) is echoed to it. */
    override fun onMessageReceived(message: RemoteMessage) {
        message.data["message"]?.let {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(TEST_NOTIFICATION).putExtra("message", it))
        }
    }

    /** A new registration token is kept in the session and sent to the university server. */
    override fun onNewToken(token: String) {
        val user = FirebaseUserData(token)
        AppState.save(AppState.SessionKey.FIREBASE_USER, user)
        runBlocking { sendFcmTokenCoroutine(token, user) }
    }

    class NotificationType {
        /** The notification channels, each with its id and the strings the system settings show. */
        enum class ChannelKind(val channelId: String, val nameId: Int, val descriptionId: Int) {
            GRADES("pl.edu.velvaro.mobilny.GRADES_CHANNEL", R.string.grades_channel, R.string.grades),
            TESTS("pl.edu.velvaro.mobilny.TESTS_CHANNEL", R.string.tests_channel_name, R.string.tests_channel_description),
            EVENTS("pl.edu.velvaro.mobilny.EVENTS_CHANNEL", R.string.events_channel_name, R.string.events_channel_description),
        }
    }

    /** Creates the app's notification channels (again: re-creating one only renames it). */
    object Channels {
        fun ensureChannel() {
            NotificationType.ChannelKind.entries.forEach {
                NotificationHelper.createChannel(it.nameId, it.descriptionId, MusosApplication.app, it.channelId)
            }
        }
    }

    companion object {
        const val TEST_NOTIFICATION = "pl.edu.velvaro.mobilny.TestNotification"
        val channel = Channels
    }
}
