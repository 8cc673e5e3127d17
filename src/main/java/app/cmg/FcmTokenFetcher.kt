/*
 * Picks the Firebase app used for CMG and passes its FCM token to the callback. With
 * CMG.USE_DEFAULT_FIREBASE true it takes the default app. Otherwise it tries the named cmg-fcm
 * app, then the default app, and finally runs CmgInitializer.initialize and takes the default app.
 * The callback gets null when no FirebaseMessaging component can be obtained, and the token when
 * the fetch succeeds.
 */
package app.cmg

import android.content.Context
import android.util.Log
import app.concurrency.CmgPrefs as PrefsAgent
import com.google.firebase.FirebaseApp
import app.multi.MiscUtils
import app.token.FcmTokenCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Token fetcher.
 */
object FcmTokenFetcher {

    /**
     * Fetches fcm token.
     */
    fun fetchFcmToken(context: Context, callback: FcmTokenCallback) {
        if (PrefsAgent.prefs == null) {
            PrefsAgent.prefs = context.getSharedPreferences("CMG_PREFS", 0)
        }
        // get firebase instances
        val firebaseApp = if (PrefsAgent.prefs?.getBoolean("CMG.USE_DEFAULT_FIREBASE", false) == true) {
            // Not guarded, so a missing default app throws IllegalStateException to the caller.
            FirebaseApp.getInstance()
        } else {
            try {
                FirebaseApp.getInstance("cmg-fcm")
            } catch (exception: Exception) {
                try {
                    FirebaseApp.getInstance()
                } catch (ex: Exception) {
                    // Reached only when neither app exists. initialize throws if it has already
                    // run once.
                    CmgInitializer.initialize(context)

                    FirebaseApp.getInstance()
                }
            }
        }
        // runCatching turns any failure to get the component into null.
        val firebaseMessaging = runCatching { firebaseApp.get(FirebaseMessaging::class.java) }.getOrNull()
        if (null == firebaseMessaging) {
            callback.onResult(null)
            if (MiscUtils.isDebugLogging) {
                Log.e(
                    "acme.cmg.FcmMessagingService",
                    "Cannot get FirebaseMessaging intance! Token generation will work only for default channel, by waiting for onNewToken to occur!"
                )
            }
            return
        }

        // fetch token
        val taskFetchedToken = firebaseMessaging.token

        // Only success is listened for, so a failed token task never calls the callback.
        val onGetToken = OnSuccessListener<String?> { task -> callback.onResult(task) }
        taskFetchedToken
            .addOnSuccessListener(onGetToken)
    }

}
