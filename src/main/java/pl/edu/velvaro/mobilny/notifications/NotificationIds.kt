/*
 * Holds one shared integer constant, channelId, for notification code.
 */
package pl.edu.velvaro.mobilny.notifications

object NotificationIds {
    const val channelId: Int = 5
}
