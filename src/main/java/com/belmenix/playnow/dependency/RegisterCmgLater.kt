package com.belmenix.playnow.dependency

import android.content.Context
import com.belmenix.cmg.CMG
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

/**
 * Registers [subscriber] with CMG after the previous subscriber's unregistration had time to go
 * out (CmgRegistrationListener posts it 5 s later).
 */
internal class RegisterCmgLater(
    private val cmg: CMG,
    private val context: Context,
    private val subscriber: Subscriber,
) : Runnable {
    override fun run() {
        AppLogger.debug("n7.cmg", "Registering the current subscriber after unregistering the previous one.")
        cmg.registerSubscriber(context, subscriber.msisdn)
        cmg.sync(context, false)
    }
}
