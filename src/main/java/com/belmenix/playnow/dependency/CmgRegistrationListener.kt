/*
 * Registers the current subscriber's msisdn with CMG each time the observed subscriber changes. If
 * CMG already holds other subscriber ids, it unregisters first and posts the new registration to
 * the main looper five seconds later. Otherwise it registers and syncs at once. A null subscriber
 * does nothing.
 */
package com.belmenix.playnow.dependency

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.belmenix.cmg.CMG
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

internal class CmgRegistrationListener(private val cmgApply: CMG, private val context: Context) :
    (Subscriber?) -> Unit {
    override fun invoke(subscriber: Subscriber?) {
        registerForSubscriber(subscriber)
    }

    fun registerForSubscriber(subscriber: Subscriber?) {
        subscriber?.let { s ->
            val set = cmgApply.getSubscriberIds(context)
            // This is non-null only when CMG has ids and none of them matches. For example, stored
            // {A} with msisdn B gives the set, and stored {} gives null.
            val subscriberID = set.takeIf { it.isNotEmpty() && !it.contains(s.msisdn) }
            if (subscriberID != null) {
                //previous CMG registration is different than current one
                AppLogger.debug(
                    "n7.cmg",
                    "Previous CMG registration is different than current one, unregistering first."
                )
                val originalDestID = cmgApply.unregister(context)
                // If unregister returns null, control falls through and registers immediately.
                if (originalDestID != null) {
                    // register the current subscriber in 5 seconds
                    AppLogger.debug("n7.cmg", "Scheduling registration in 5s")
                    Handler(Looper.getMainLooper()).postDelayed(RegisterCmgLater(cmgApply, context, s), 5000)
                    return
                }
            }
            // same or new registration, doing it now
            AppLogger.debug("n7.cmg", "Same or new registration, doing it now.")
            cmgApply.registerSubscriber(context, s.msisdn)
            cmgApply.sync(context, false)
        }
    }
}
