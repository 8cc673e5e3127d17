// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging, not served):
// an outside service. The token comes from a local value (made once and kept in the app's
// preferences), never from a network.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging internal constructor(private val context: Context) {

    /** The local registration token. */
    val token: Task<String>
        get() = Tasks.forResult(blockingGetToken())

    fun blockingGetToken(): String = synchronized(this) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_TOKEN, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            prefs.edit().putString(KEY_TOKEN, it).apply()
        }
    }

    val applicationContext: Context get() = context

    companion object {
        private const val PREFS = "com.google.android.gms.appid"
        private const val KEY_TOKEN = "local_fcm_token"

        @JvmStatic
        fun getInstance(): FirebaseMessaging =
            FirebaseApp.getInstance().get(FirebaseMessaging::class.java)
                ?: forContext(FirebaseApp.getInstance().applicationContext)

        @Volatile
        private var instance: FirebaseMessaging? = null

        internal fun forContext(context: Context): FirebaseMessaging =
            instance ?: synchronized(this) {
                instance ?: FirebaseMessaging(context.applicationContext ?: context).also { instance = it }
            }
    }
}
