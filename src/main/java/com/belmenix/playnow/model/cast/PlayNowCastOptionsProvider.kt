/*
 * Supplies the Cast framework's configuration when the Cast SDK asks for it. getCastOptions reads
 * the receiver application ID from the Koin storage bound under "chromecast_id", folds the
 * notification options into the media options, and wraps both in CastOptions with reconnection and
 * saved-session resume turned on.
 */
package com.belmenix.playnow.model.cast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.ui.MainActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.StringQualifier
import app.storage.Storage

/**
 * Tells [OptionsProvider] what it should pass to [CastContext].
 */
class PlayNowCastOptionsProvider : OptionsProvider, KoinComponent {
    /**
     * Delegated to Koin's inject, so it is resolved lazily on first read, and the "chromecast_id"
     * Storage binding must be registered before getCastOptions runs.
     */
    val chromecastAppIdStorage: Storage by inject(StringQualifier("chromecast_id"))

    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder().apply {
            // The notification's skip controls jump 10,000 ms, which is 10 seconds.
            setSkipStepMs(10_000)
        }.build()

        val mediaOptions = CastMediaOptions.Builder().apply {
            setNotificationOptions(notificationOptions)
            setExpandedControllerActivityClassName(MainActivity::class.java.name)
            setMediaSessionEnabled(true)
        }.build()

        // The stored value is cast to String?, so a null read gives a null receiver ID.
        val appId = chromecastAppIdStorage.read() as String?
        AppLogger.d("n7.CastOptionsProvider", "Requesting receiver app ID: $appId", null)

        return CastOptions.Builder().apply {
            setReceiverApplicationId(appId)
            setLaunchOptions(LaunchOptions())
            setEnableReconnectionService(true)
            setCastMediaOptions(mediaOptions)
            setResumeSavedSession(true)
        }.build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null

    companion object
}
