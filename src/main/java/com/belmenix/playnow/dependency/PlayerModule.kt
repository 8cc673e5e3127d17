package com.belmenix.playnow.dependency

import android.os.Build
import com.belmenix.playnow.api.v2.subscriber.dto.Device
import app.player.PlayItemResolver
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.player.renderer.exoplayer.BandwidthMeterHelper
import com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerRenderer
import com.belmenix.playnow.player.tracking.api.dto.Terminal
import java.util.concurrent.ScheduledExecutorService
import npaw.NpawHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import com.belmenix.common.log.TagLogger
import org.koin.dsl.module
import com.belmenix.playnow.api.PlayNowApi
import okhttp3.OkHttpClient
import android.content.SharedPreferences
import app.prefs.SharedPrefValueAdapter
import com.belmenix.playnow.api.integrity.IntegrityApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.integrity.IntegrityEnv
import app.player.PlaybackController
import app.time.TimeLiveData
import app.tracking.TrackingClient
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.player.session.PlaybackConfigLoader
import com.belmenix.playnow.ui.player.PlayerRelatedDataLoader

val playerModule = module {
    // Consumers must ask for this with named("bandwidth_meter_helper"). An unqualified get() will
    // not find it.
    single<BandwidthMeterHelper>(named("bandwidth_meter_helper")) { BandwidthMeterHelper() }
    single<NpawHelper> { NpawHelper() }
    // The tracking sessions send through the API's HTTP client.
    single<OkHttpClient> { get<PlayNowApi>().okHttpClient }
    // The Play Integrity check that the player and its view model ask; the integrity server sits
    // under api/v1/ of the backend, and the time and outcome of the last check are kept in the
    // default preferences.
    single<IntegrityChecker> {
        val preferences = get<SharedPreferences>(named("default"))
        IntegrityApi(
            androidContext(),
            get<ApiConfig>().baseUrl.resolve("api/v1/").toString(),
            0L,
            androidContext().packageName,
            SharedPrefValueAdapter(preferences, "integrity_last_time_checked", 4),
            SharedPrefValueAdapter(preferences, "integrity_last_decision", 2),
            IntegrityEnv.PROD,
        )
    }
    // The player view model and its state helper report to NPAW through the media3 analytics
    // helper.
    single<app.analytics.media3.NpawHelper> { app.analytics.media3.NpawAnalyticsHelper(androidContext(), androidApplication()) }
    val tag = "n7.playerModule"
    single<ExoPlayerRenderer> { ExoPlayerRenderer(androidContext(), logger = TagLogger(tag), npawHelper = get()) }
    // The media3 controller that PlayerViewModel and PlayerStateHelper drive (ModuleDefinitionFactory
    // kind 21's values); each controller gets its own TimeLiveData.
    single<PlaybackController> {
        val logger = AppLogger
        val trackerContext = app.tracking.TrackerContext(
            rendererType = "ExoPlayer",
            platform = Device.Platform.ANDROID.name,
            terminal = Terminal.PHONE,
            playerVersion = "1.3.1-pnow-8",
            os = Build.VERSION.BASE_OS.ifEmpty { "Android" },
            agent = userAgent(),
            agentVersion = "3.3.2",
        )
        PlaybackController(
            playNowApi = get(),
            playerConfig = TimeLiveData(),
            json = get(),
            logger = logger,
            sessionHolder = PlaybackConfigLoader(get<PlayNowApi>().apiV2.player, get(), get(), logger),
            trackingClient = TrackingClient(trackerContext, get(), get(), logger),
            bookmarkRepository = get(named("watched_bookmark_repo")),
            integrityChecker = get(),
        ).apply { rendererState.observeForever(app.playnow.callbacks.ObserverAdapter(11, app.player.PlayerEventHandler(this, 13))) } // picks the current renderer, as kind 21 does
    }
    // PlayerViewModel's local renderer (media3), registered with the PlaybackController as
    // ModuleDefinitionFactory kind 20 does; the meter is media3's default one.
    single<unnamed.ExoPlayerRenderer> {
        unnamed.ExoPlayerRenderer(
            androidContext(),
            get(),
            AppLogger,
            ExoPlayerRenderer.DebugOptions(),
            get(),
            androidx.media3.exoplayer.upstream.DefaultBandwidthMeter.getSingletonInstance(androidContext()),
            unnamed.RendererOptions(),
        ).also { get<PlaybackController>().registerRenderer(it) }
    }
    // These arguments are positional, so each named source must stay in the order of the
    // PlayItemResolver constructor (the one the player view model takes; NDCA flags last).
    single { PlayItemResolver(get(), get(named("watched_bookmarks")), get(named("epg_items")), get(named("vod_serials_by_id")), get(named("user_lives")), get(named("ndca_contextual_info"))) }
    single {
        PlayerStateHelper(
            player = get(),
            npawHelper = get(),
            productsDataSource = get(named("products")),
            livesDataSource = get(named("user_lives")),
            epgByProductIdDataSource = get(named("epg_items")),
            epgsByLiveIdDataSource = get(named("epgs_by_live_id")),
            serialsDataSource = get(named("vod_serials_by_id")),
            episodesDataSource = get(named("vod_episode_by_id")),
        )
    }
    // The access checks PlayerViewModelFactory hands the player view model.
    single { PlayerRelatedDataLoader(get(named("subscriber_context")), ProductSectionsProvider(this, 0), get()) }
}
