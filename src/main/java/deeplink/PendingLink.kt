package deeplink

import android.content.Intent

/**
 * A link that arrived before the screen that opens it was ready (for example from a notification
 * handled while MainActivity was not running). The activity reads [intent] when it starts.
 */
object PendingLink {
    @JvmStatic
    @Volatile
    var intent: Intent? = null
}
