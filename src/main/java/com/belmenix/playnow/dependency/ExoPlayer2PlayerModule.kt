/*
 * Defines a single Player and ties its state to analytics. It first builds a tracking-session
 * factory, whose TrackerContext describes the renderer and the device from Build values. Then it
 * creates the Player from dependencies resolved in Koin. Finally it attaches observers that
 * forward the renderer, the current item and the playback position to Analytics.
 */
package com.belmenix.playnow.dependency

import analytics.Analytics
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.log.Logger
import com.belmenix.playnow.player.Player
import com.belmenix.playnow.player.tracking.api.TrackerContext
import com.belmenix.playnow.player.tracking.api.TrackingSession
import android.os.Build
import com.belmenix.playnow.api.v2.subscriber.dto.Device
import com.belmenix.playnow.player.tracking.api.dto.Terminal
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The ExoPlayer-2 Player, moved out of playerModule: that generation does not build, and the running
 * program drives the media3 PlaybackController. Not started by PlayNowApplication.
 */
val exoPlayer2PlayerModule = module {
    // A single definition, so Koin builds the Player, its tracking factory and its observers once,
    // on the first request.
    single<Player> {
        // The same logger goes to both the tracking factory and the Player.
        val logger: Logger = get()
        // TrackerContext is built once per Player. os falls back to "Android" when
        // Build.VERSION.BASE_OS is empty.
        val trackingSessionFactory = TrackingSession.Factory(
            okHttpClient = get(),
            executor = get(),
            trackerContext = TrackerContext(
                rendererName = "ExoPlayer",
                rendererVersion = "2.17.1-pbox-15",
                platform = Device.Platform.ANDROID.name,
                terminal = Terminal.PHONE,
                os = Build.VERSION.BASE_OS.takeIf { it.isNotEmpty() } ?: "Android",
                osVersion = Build.VERSION.RELEASE,
                device = Build.MANUFACTURER,
                analyticsUserAgent = userAgent(),
                agentNewFramework = "2.9.6",
                streamType = "DASH",
            ),
            logger = logger,
        )
        // Analytics is resolved before the Player exists, so all three observers use this one
        // instance.
        val analytics: Analytics = get()
        // The observers are added before the Player is returned. observeForever must run on the
        // main thread, and the observers are never removed.
        Player(
            bookmarkRepository = get(named("bookmark_repo")),
            playNowApi = get(),
            multikeyDrmEnabled = true,
            json = get(),
            logger = logger,
            trackingSessionFactory = trackingSessionFactory,
            integrityChecker = get(),
        ).also { player ->
            player.currentRenderer.observeForever { renderer -> analytics.onRendererChanged(renderer) }
            player.currentItem.observeForever { item -> analytics.onItemChanged(item) }
            // Only the position stream of playbackProgress is forwarded, after passing through
            // distinct().
            player.playbackProgress.position.distinct().observeForever { progress -> analytics.onPlaybackProgress(progress) }
        }
    }
}
