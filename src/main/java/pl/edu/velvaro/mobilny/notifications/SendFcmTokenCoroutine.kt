/*
 * Sends the messaging token to the server. Only on success is tokenSent set and the user stored
 * under FIREBASE_USER. An ApiException just logs a warning, and other exceptions reach the caller.
 */
package pl.edu.velvaro.mobilny.notifications

import android.util.Log
import firebase.FirebaseUserData
import app.calendar.Logger
import state.AppState as NodeState
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken

suspend fun sendFcmTokenCoroutine(token: String, user: FirebaseUserData) {
    try {
        sendFcmToken(token)
        user.tokenSent = true
        NodeState.store(NodeState.SessionKey.FIREBASE_USER, user )
        Logger.log(Log.DEBUG, "MessagingService", "FCM token: $token sent!")
    } catch (_: ApiException) {
        Logger.warn("FCM token not sent!")
    }
}
