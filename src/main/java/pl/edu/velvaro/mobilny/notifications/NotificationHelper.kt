/*
 * Builds, posts and registers the app's notifications. showNotification posts a group summary with
 * only a title under a fixed id. showEventNotification posts a notification with text, sound and a
 * tap action that opens MainActivity with the given extras. With the default arguments both use
 * the same channel and group, so event notifications can collapse under the summary. Both posting
 * paths skip posting without any error when POST_NOTIFICATIONS is not granted.
 */
package pl.edu.velvaro.mobilny.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import pl.edu.velvaro.mobilny.R
import services.SystemServices
import java.util.Random

object NotificationHelper {
    /**
     * This is the fixed summary id, so posting the summary again replaces the earlier one instead
     * of adding a second.
     */
    private const val defaultId = 2
    /**
     * setGroupSummary(true) makes this notification the summary of notificationGroup, so the
     * system can collapse that group's notifications beneath it.
     */
    fun showNotification(id: Int, stringId: Int, context: Context, channel: String, notificationGroup: String) {
        val notificationBuilder = NotificationCompat.Builder(context, channel)
            .setContentTitle(context.getString(stringId))
            .setSmallIcon(R.drawable.ic_graduate_man)
            .setColor(context.getColor(R.color.colorPrimary))
            .setAutoCancel(true)
            .setGroup(notificationGroup)
            .setGroupSummary(true)

        val notification = notificationBuilder.build()
        // The notification is built before this check, but nothing is posted when the permission
        // is missing.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        (SystemServices.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(id, notification)
    }

    /**
     * These defaults match those of showEventNotification, so the summary falls in the same
     * channel and group as event notifications.
     */
    fun showNotificationWithDefaults(
        context: Context,
        channelId: String = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL",
        group: String = "pl.edu.velvaro.mobilny.EVENTS",
        id: Int = NotificationHelper.defaultId
    ) {
        NotificationHelper.showNotification(
            id = id,
            stringId = R.string.notification_events_summary_title,
            context = context,
            channel = channelId,
            notificationGroup = group
        )
    }

    /**
     * Creating a channel whose id already exists does not add a second channel; the name and
     * description are read from string resources.
     */
    fun createChannel(nameId: Int, descriptionId: Int, context: Context, notificationChannel: String) {
        val name = context.getString(nameId)
        val descriptionText = context.getString(descriptionId)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(notificationChannel, name, importance).apply {
            description = descriptionText
        }
        val notificationManager =
            context.getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }

    fun showEventNotification(
        context: Context,
        title: String,
        notificationText: String,
        intentExtra: Map<String, String?>,
        notificationChannel: String = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL",
        notificationGroup: String = "pl.edu.velvaro.mobilny.EVENTS",
        intent: Intent = Intent().setClassName(context, "pl.edu.velvaro.mobilny.MainActivity"),
    ) {
        intentExtra.forEach { (key, value) ->
            intent.putExtra(key, value)
        }
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // closed and it receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // The request code follows the intent with its extras, so an earlier notification keeps its
        // own screen; FLAG_IMMUTABLE blocks later changes by others.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(
                context,
                intent.toUri(0).hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        // Sound and priority take effect directly only on devices without channels; on devices
        // with channels, the channel's importance and sound settings govern.
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context, notificationChannel)
        builder.setSmallIcon(R.drawable.ic_graduate_man)
            .setColor(context.getColor(R.color.colorPrimary))
            .setContentTitle(title)
            .setContentText(notificationText)
            .setStyle(
                BigTextStyle().bigText(
                    notificationText
                )
            ).setGroup(notificationGroup)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
        with(NotificationManagerCompat.from(context)) {
            // Random().nextInt(50000) gives 0 to 49999, so ids range from entries.size + 10 up to
            // entries.size + 50009.
            val notification = builder.build()
            // Random id kept above the ids reserved for the channel kinds
            val notificationId =
                Random().nextInt(50000) +
                        MessagingService.NotificationType.ChannelKind.entries.size + 10

            // requestCode holds the permission check result, PERMISSION_GRANTED or
            // PERMISSION_DENIED.
            val requestCode =
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                )

            // Without the permission the event is dropped without notice, even though its pending
            // intent has already been created.
            if (requestCode == PackageManager.PERMISSION_GRANTED) {
                (SystemServices.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(notificationId, notification)
            }
        }
    }
}
