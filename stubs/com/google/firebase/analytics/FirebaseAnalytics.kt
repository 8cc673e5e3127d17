// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served):
// an outside service. It accepts the calls and logs them; nothing is sent anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "logEvent($name, $params)")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.d(TAG, "setUserProperty($name, $value)")
    }

    fun setUserId(id: String?) {
        Log.d(TAG, "setUserId($id)")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"

        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: synchronized(this) { instance ?: FirebaseAnalytics().also { instance = it } }
    }
}
