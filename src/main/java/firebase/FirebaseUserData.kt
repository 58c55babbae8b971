/*
 * Serializable holder of the FCM token and whether it reached the server.
 */
package firebase

import java.io.Serializable

/** This installation's FCM registration token, and whether the university server has it. */
class FirebaseUserData(var fcmToken: String? = null) : Serializable {
    var sent = false

    /**
     * tokenSent reads and writes the same flag as sent.
     */
    var tokenSent: Boolean
        get() = sent
        set(value) { sent = value }

    /** A new token waiting to be sent. */
    var pendingToken: String? = null
}
