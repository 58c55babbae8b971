package firebase

import java.io.Serializable

/** This installation's FCM registration token, and whether the university server has it. */
class FirebaseUserData(var fcmToken: String? = null) : Serializable {
    var tokenSent = false
}
