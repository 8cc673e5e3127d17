package com.belmenix.playnow.dependency

import advertising.AdvertisementIdService
import analytics.Analytics
import analytics.AnalyticsService
import analytics.AnalyticsCrashlyticsLogger
import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belmenix.common.lifecycle.LifecycleUtils
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.model.cast.CastManager as PlayNowCastManager
import cast.player.ChromeCastRenderer
import app.player.PlaybackController as Player
import org.koin.dsl.module
import androidx.lifecycle.LiveData
import app.callbacks2.Renderer
import reporting.CrashReporter
import reporting.ErrorReporter

/**
 * Suppresses lint's permission check for every factory in this module.
 */
@SuppressLint("MissingPermission")
val flavorModule = module {

    single<FirebaseAnalytics> { FirebaseAnalytics.getInstance(get()) }

    single<FirebaseCrashlytics> { FirebaseCrashlytics.getInstance() }

    // Asked for by the tabs screen (AnalyticsInjectLambda) to record the selected tab.
    single<AnalyticsCrashlyticsLogger> { AnalyticsCrashlyticsLogger(get(), get()) }

    single<AdvertisementIdService> { AdvertisementIdService.getInstance() }

    // The observer is registered with observeForever and never removed, so it lives as long as
    // this single.
    single<CastManager> {
        // Resolved once when the cast manager is created, so the callback reuses this Player
        // instead of querying Koin.
        val player = get<Player>()
        with(PlayNowCastManager(get())) {
            // A connected cast renderer is handed to the player; once it is gone,
            // any Chromecast renderers are unbound from the player and released.
            castRenderer.observeForever(Observer { castDevice ->
                castDevice
                    ?.let { it -> player.addRenderer(it) }
                    ?: LifecycleUtils.observeOnce(player.availableRenderersLive) { renderers ->
                        renderers?.asSequence()
                            ?.filter { renderer -> renderer is ChromeCastRenderer }
                            ?.forEach { renderers ->
                                player.bindRenderer(renderers)
                                renderers.release()
                            }
                    }
            })
            // Returning the manager from with makes the single hold the PlayNowCastManager, not
            // the observer setup.
            this
        }
    }

    single<Analytics> { AnalyticsService(get(), get()) }
    single<ErrorReporter> { CrashReporter(get()) }
}

// The cast block's names for the media3 PlaybackController's renderer steps.
private fun Player.addRenderer(renderer: Renderer) = registerRenderer(renderer)

private val Player.availableRenderersLive: LiveData<Set<Renderer>> get() = rendererManager.renderersLive

// Unbinding takes the renderer out of the manager's set, which then falls back to the local one.
private fun Player.bindRenderer(renderer: Renderer) =
    app.multi.MiscUtils.executeAsync(rendererManager.renderersLive, app.callbacks2.SetItemOperation(renderer, 1))
