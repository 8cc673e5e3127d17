/*
 * Koin definition that sets the CMG proxy messaging session, then initializes, configures and
 * starts the CMG singleton with debugging off.
 */
package com.belmenix.playnow.dependency

import android.content.Context

import app.cmg.CmgProxy
import com.belmenix.cmg.CMG
import com.belmenix.playnow.api.PlayNowApi

import org.koin.core.definition.Definition

internal val CmgDefinition: Definition<CMG> = {
    val context = get<Context>()
    // Messages are checked against the active profile of this session.
    CmgProxy.messagingSession = CmgProxy.MessagingSession(get())
    CMG.getInstance(context).initialize(context, false).setDebugMode(false).apply {
        setAppId(context, "YOUR_CMG_APP_ID")
    }.addActionListener(CmgActionLogger()).apply {
        start(context)
        sync(context, false)
        // observeForever needs no lifecycle owner, so each subscriber update runs registration
        // again until the observer is removed.
        get<PlayNowApi>().subscriber.observeForever(CmgRegistrationListener(this, context))
    }
}
