/*
 * onMessageReceived echoes test messages through a local broadcast and returns. Otherwise it
 * creates the channels and picks a path by event_type: grade and test events go to dispatch calls,
 * a login code gets its own notification, and any other event with a title gets an event
 * notification. onNewToken saves a new token in the session and sends it. ChannelKind lists the
 * channels, Channels creates them, and the companion exposes Channels as channel.
 */
package pl.edu.velvaro.mobilny.notifications

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import firebase.FirebaseUserData
import kotlinx.coroutines.runBlocking
import state.AppState
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.R

/**
 * The app's push service (declared in the manifest for com.google.firebase.MESSAGING_EVENT). FCM
 * calls it on a background thread and expects the work done when a call returns, so the API calls
 * run blocking here.
 */
class MessagingService : FirebaseMessagingService() {

    /**
     * The university server's test notification (requested by NotificationTestActivity) is echoed to
     * it. Events name their kind in "event_type": a grade (exam_id, exam_session_number) or a test
     * node (node_id) changed by "operation", a one-time login code (code, title, issued and
     * valid_until in epoch seconds), or any other event with its "title" and "body", whose data go
     * to MainActivity as the extras that pick its screen.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // A "message" key ends handling here, with no channel setup and no notification.
        data["message"]?.let {
            // Local broadcasts reach only receivers in this process registered for
            // TEST_NOTIFICATION.
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(TEST_NOTIFICATION).putExtra("message", it))
            return
        }
        // Runs on every event message, before any notification is posted.
        channel.ensureChannel()
        // A missing or unknown event_type falls to else, which shows nothing without a title.
        when (val type = data["event_type"]) {
            "grades/grade" -> runBlocking {
                // Without exam_id or exam_session_number the block returns and nothing is
                // dispatched; a missing operation becomes an empty string.
                dispatchCoroutine(this@MessagingService, data["operation"] ?: "", data["exam_id"] ?: return@runBlocking,
                    data["exam_session_number"] ?: return@runBlocking)
            }
            "crstests/user_point", "crstests/user_grade" -> runBlocking {
                // Both test kinds share this path, with type passed along. operation may be null
                // here, and without node_id nothing is dispatched.
                nullCheckedDispatchCoroutine(this@MessagingService, data["operation"], type, data["node_id"] ?: return@runBlocking)
            }
            "login_code" -> showLoginCode(data)
            else -> data["title"]?.let { title ->
                NotificationHelper.showEventNotification(this, title, data["body"] ?: "", data)
                NotificationHelper.showNotificationWithDefaults(this)
            }
        }
    }

    /** Tapping the notification opens the code with its validity bar. */
    private fun showLoginCode(data: Map<String, String>) {
        val code = data["code"] ?: return
        val title = data["title"] ?: getString(R.string.new_code_activity_title)
        // issued and valid_until default to 0 when missing or not an Int, including values above
        // 2147483647.
        val intent = Intent(this, NewLoginCodeActivity::class.java)
            .putExtra("CODE", code)
            .putExtra("CODE_TITLE", title)
            .putExtra("CODE_ISSUED", data["issued"]?.toIntOrNull() ?: 0)
            .putExtra("CODE_VALID_UNTIL", data["valid_until"]?.toIntOrNull() ?: 0)
        NotificationHelper.showEventNotification(this, title, code, emptyMap(), intent = intent)
    }

    /** A new registration token is kept in the session and sent to the university server. */
    override fun onNewToken(token: String) {
        val user = FirebaseUserData(token)
        // Saved before sending, so the session keeps the token even if sending throws.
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
            // Every ChannelKind constant gets a channel, so adding a constant adds a channel.
            NotificationType.ChannelKind.entries.forEach {
                NotificationHelper.createChannel(it.nameId, it.descriptionId, MusosApplication.app, it.channelId)
            }
        }
    }

    companion object {
        const val TEST_NOTIFICATION = "pl.edu.velvaro.mobilny.TestNotification"
        /**
         * channel is Channels itself, so channel.ensureChannel() and Channels.ensureChannel() are
         * the same call.
         */
        val channel = Channels
    }
}
