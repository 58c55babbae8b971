// Stand-in for Firebase Cloud Messaging (firebase-messaging), which the Maven registry does not serve:
// a received message, with the data (key-value pairs) it carries.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {
    /**
     * Keeps every key and value, unlike FCM, which drops non-string values and its own google.-
     * and gcm.-prefixed keys.
     */
    val data: Map<String, String> = bundle.keySet().associateWith { bundle.get(it).toString() }
}
