package pl.edu.velvaro.mobilny.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.R

/**
 * The app's push service (declared in the manifest for com.google.firebase.MESSAGING_EVENT).
 */
class MessagingService : FirebaseMessagingService() {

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
        val channel = Channels
    }
}
