/*
 * Runs the notification diagnostics in order (notification permission, validated network, then
 * four push checks on the activity), marking each step's status on the binding. One `ok` flag
 * carries the result forward, so the first failure skips every later step and ends with the retry
 * button shown.
 */
package app.ui.listeners

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import pl.edu.velvaro.mobilny.NotificationTestActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.login.LoginFlowStep
import services.SystemServices

/**
 * Runs the notification test steps one after another and shows the
 * retry button when one of them fails.
 */
class NotificationPermissionCheck(
    private val activity: NotificationTestActivity,
) {
    suspend fun check() {
        val binding = activity.binding

        // Check notificaations
        binding.stepLocalNotifications.setStatus(LoginFlowStep.Status.IN_PROGRESS)

        val notificationManager = SystemServices
            .get(Context.NOTIFICATION_SERVICE) as NotificationManager
        // False here marks the step ERROR and leaves the connection step's status untouched.
        var ok = notificationManager.areNotificationsEnabled()
        binding.stepLocalNotifications.setStatus(
            if (ok) LoginFlowStep.Status.DONE else LoginFlowStep.Status.ERROR,
        )

        // Check connection (only if previous step succeeded).
        if (ok) {
            binding.stepConnection.setStatus(LoginFlowStep.Status.IN_PROGRESS)
            val cm = SystemServices
                .get(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // A missing active network or missing capabilities gives null, which the elvis
            // fallback turns into a failed check.
            ok = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ?: false
            if (ok) {
                binding.stepConnection.setStatus(LoginFlowStep.Status.DONE)
            } else {
                binding.stepConnection.setStatus(
                    LoginFlowStep.Status.ERROR,
                    activity.getString(R.string.error_test_connection),
                )
            }
        }

        // Each push check runs only if all earlier ones passed.
        if (ok) ok = activity.checkPushToken()
        if (ok) ok = activity.checkPushRegistration()
        if (ok) ok = activity.checkPushDelivery()
        if (ok) ok = activity.checkPushReceived()

        // Visibility is only ever set here, so a fully successful run leaves the button as it was.
        if (!ok) {
            binding.retry.visibility = View.VISIBLE
        }
    }
}
