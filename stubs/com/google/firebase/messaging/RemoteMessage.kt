// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, not served):
// a message as delivered to FirebaseMessagingService, read from the intent extras it came in.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    val from: String? get() = bundle.getString("from")

    val messageId: String? get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    /** The data payload: every string extra that is not a reserved key. */
    val data: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                if (value is String && !key.startsWith("google.") && !key.startsWith("gcm.") &&
                    key != "from" && key != "message_type" && key != "collapse_key"
                ) {
                    map[key] = value
                }
            }
            return map
        }

    /** Null unless the message carries a notification payload (gcm.n.* keys). */
    val notification: Notification?
        get() = if (bundle.getString("gcm.n.e") == "1" || bundle.keySet().any { it.startsWith("gcm.n.") })
            Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"))
        else null

    class Notification(val title: String?, val body: String?)
}
