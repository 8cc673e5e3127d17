/*
 * Receives Firebase Cloud Messaging traffic, screens it with MessageValidator, and hands accepted
 * messages to a scheduled background job. Message handling moves from validate to a status report
 * through CmgProxy, and then to a Bundle passed to PushUtils.scheduleTaskJob. A token refresh goes
 * a different way: it asks FcmTokenFetcher for a token, saves it under "CMG.REGISTRATION_ID" in
 * CmgPrefs, and then calls CmgProxy.registerDevice.
 */
package com.belmenix.cmg

import android.os.Bundle
import android.util.Log
import app.cmg.CmgProxy
import app.cmg.FcmTokenFetcher
import app.multi.MiscUtils
import app.concurrency.CmgPrefs
import app.token.FcmTokenCallback
import app.push.util.PushUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

private const val TAG = "n7.cmg.FcmMessagingService"

class CmgMessagingService: FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (MiscUtils.debugLogging) {
            Log.d(TAG, "onMessageReceived() from: ${remoteMessage.from}")
        }

        // Messages that fail validation are dropped, leaving only debug log lines and no status
        // report.
        if (MessageValidator.validate(remoteMessage)) {
            CmgProxy.notifyStatusChanged(
                CMG.ACTION.MESSAGE_ARRIVED,
                CMG.STATUS.INFO_STARTED,
                "Message arrived from FCM channel - preparing..."
            )

            val data = remoteMessage.data
            // Only the two keys that validate required are copied, so any other data fields never
            // reach the job, and the job always receives the same fixed ACTION value.
            val bundle =
                Bundle().apply {
                    putString("fetch", data["fetch"])
                    putString("message_id", data["message_id"])
                    putString("ACTION", "com.belmenix.cmg.downloadMessage")
                }
            PushUtils.scheduleTaskJob(this@CmgMessagingService, bundle)
        }
    }

    override fun onNewToken(newToken: String) {
        if (MiscUtils.debugLogging) {
            Log.d(TAG, "onNewToken(): $newToken")
        }

        // The callback prefers the token it is given and falls back to the one passed to
        // onNewToken when that is null. If getPreferences returns null, nothing is saved, but
        // registration still runs.
        FcmTokenFetcher.fetchFcmToken(this, FcmTokenCallback { token ->
            CmgPrefs.getPreferences(this)?.edit()?.putString("CMG.REGISTRATION_ID", token ?: newToken)?.apply()
            // The server learns the new token with the next registration.
            CmgProxy.registerDevice(this)
        })
    }
}

class MessageValidator {

    companion object {

        private const val TAG = "n7.cmg.MessageValidator"

        /**
         * Returns true only for a data-only message with both "fetch" and "message_id" keys. For
         * example, a message carrying those keys plus a notification payload returns false.
         */
        fun validate(message: RemoteMessage): Boolean {
            if (MiscUtils.debugLogging) {
                Log.d(TAG, "Doing message validation.")
            }

            val data = message.data

            // It needs to be a data message (no notification payload) with the required fields:
            val isCmgMessage =
                if (message.notification == null && data.isNotEmpty() &&
                    data.containsKey("fetch") && data.containsKey("message_id")
                ) {
                    if (MiscUtils.debugLogging) {
                        Log.v(TAG, "Message validated as CMG based on type and fields:")
                    }
                    // Each key and value is written as "key value", one log line per entry.
                    data.forEach {
                        val entry = "${it.key} ${it.value}"
                        if (MiscUtils.debugLogging) {
                            Log.d(TAG, entry)
                        }
                    }
                    true
                } else {
                    if (MiscUtils.debugLogging) {
                        Log.d(TAG, "Message is not type data or does not have require fields. Ignoring message.")
                    }
                    false
                }

            val result = "Message is " + (if (isCmgMessage) "" else "NOT") + " a CMG message."
            if (MiscUtils.debugLogging) {
                Log.d(TAG, result)
            }

            return isCmgMessage
        }
    }
}
