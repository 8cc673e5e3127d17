/*
 * Builds the app's injected objects, one object type per integer kind, as a definition function
 * for a Koin-style Scope. Each instance is fixed to one kind. When invoked, it pulls its
 * collaborators from the scope, often through named qualifiers or remote-config key qualifiers,
 * and returns the built object. Several branches also attach forever observers to LiveData, which
 * tie objects together at creation time: cast state drives the playback controller, and remote
 * flags and manifest corrections reach the renderer. The renderer branch resolves a
 * bandwidth-meter configuration, builds either an experimental or a standard meter, and registers
 * the renderer with the playback controller resolved from the same scope. Any kind outside the
 * listed values builds the rental view model.
 */
package com.belmenix.playnow.dependency

import analytics.Analytics
import analytics.AnalyticsCrashlyticsLogger
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.util.Log
import androidx.media3.exoplayer.upstream.experimental.ExponentialWeightedAverageTimeToFirstByteEstimator
import androidx.media3.exoplayer.upstream.experimental.PercentileTimeToFirstByteEstimator
import bandwidthmeter.ActiveConfMode
import bandwidthmeter.BandwidthMeterFactory
import cache.withDuration
import castsupport.CastStateSource
import clock.TimeSource
import codec.JsonCodec
import com.google.android.gms.internal.measurement.H1_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.belmenix.common.data.repository.SharedPreferencesBooleanRepository
import com.belmenix.common.data.storage.SharedPreferencesStorage
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v1.document.DocumentController
import com.belmenix.playnow.api.v2.player.PlayerController
import com.belmenix.playnow.api.v2.promotions.PromotionsController
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.bandwidth.BandwidthMeterConf
import com.belmenix.playnow.bandwidth.ExponentialWeightedAverageStatisticConf
import com.belmenix.playnow.bandwidth.ExponentialWeightedAverageTimeToFirstByteEstimatorConf
import com.belmenix.playnow.bandwidth.PercentileTimeToFirstByteEstimatorConf
import com.belmenix.playnow.bandwidth.SampleBandwidthEstimator
import com.belmenix.playnow.bandwidth.SlidingPercentileBandwidthStatisticConf
import com.belmenix.playnow.bandwidth.SlidingWeightedAverageBandwidthStatisticConf
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.player.session.PlaybackConfigLoader
import com.belmenix.playnow.player.tracking.api.dto.Terminal
import com.belmenix.playnow.ui.account.account.AccountViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalViewModel
import common.BandwidthEstimatorBuilder
import common.CommonUtilsHolder
import contextual.ContextualInfoSource
import contextualinfo.ContextualInfoRepository
import crash.CrashReporter
import dash.ManifestCorrectionCombiner
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import estimation.ExperimentalMeter
import estimation.ExperimentalMeterBuilder
import estimation.ExponentialAverageStatistic
import estimation.PercentileStatistic
import estimation.SampleBitrateEstimator
import estimation.SampleEvictionRule
import estimation.SlidingAverageStatistic
import kotlinx.serialization.KSerializer
import livedata.combineLatest
import livedata.liveDataOf
import meter.StandardBandwidthMeter
import meterbuilder.DefaultMeterBuilder
import app.player2.ContextStorage
import app.network2.NetworkStateListener
import network.NetworkStateMonitor
import app.analytics.media3.NpawAnalyticsHelper
import app.analytics.media3.NpawHelper
import app.analytics.media3.SettingsChangeHandler
import observers.ObserverAdapter
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.threeten.bp.Duration
import persistence.ValueStorage
import app.player.PlayItemResolver
import app.player.PlaybackController
import app.player.PlayerEventHandler
import presentation.CastButtonVisibilityViewModel
import app.time.TimeLiveData
import qualifier.remoteKeyQualifier
import app.callbacks.SystemEventReceiver
import remoteconfig.BooleanRemoteParam
import remoteconfig.JsonRemoteParam
import remoteparams.SplitInstallHelper
import remoteconfig.StringRemoteParam
import repository.EntryRepository
import app.playnow.callbacks.FlagRepository
import app.playnow.callbacks.PlayNowResultCallback as RefererUpdater
import app.datasource2.AgreementsSuggestionsDataSource
import app.datasource2.ForceWidevineL3Repository
import app.datasource2.PurchaseTvodDocumentDataSource
import sources.ValueSupplier
import app.datasource2.VideoTrackPreference
import app.datasource2.VouchersPromotionsDataSource
import storage.DefaultingStorage
import storage.JsonStorage
import app.tracking.TrackerContext
import app.tracking.TrackingClient
import tracking.AnalyticsTracker
import java.util.concurrent.Executor

/**
 * The kind is set once at construction and selects a single branch of invoke. The return type is
 * Any?, so the concrete type a caller gets depends only on which kind this factory was built with.
 */
class ModuleDefinitionFactory(val kind: Int) : Function2<Scope, ParametersHolder, Any?> {
    /**
     * Each branch resolves its dependencies through scope.get only when invoked, so a binding
     * missing from the scope shows up as a resolution failure for that kind alone. The when
     * matches by value, so the non-numeric order of the branches has no effect.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any? = when (kind) {

        // Pairs a persisted flag, read from preferences under its own name, with the remote
        // boolean for the L3 security mode. How the two are weighed against each other is decided
        // inside ForceWidevineL3Repository.
        0 -> ForceWidevineL3Repository(
            flagRepository = scope.get<FlagRepository>(named("force_widevine_l3_level_shared_prefs")),
            enableWidevineL3 = scope.get<BooleanRemoteParam>(remoteKeyQualifier(BooleanRemoteKey.WIDEVINE_L3_SECURITY_MODE)),
        )


        // Kinds 1 to 3 share the same "default" SharedPreferences file and differ only by key and
        // default. Two repositories given the same key would therefore read and overwrite one
        // value.
        1 -> SharedPreferencesBooleanRepository(
            preferences = scope.get<SharedPreferences>(named("default")),
            key = "hiddenExoMenu",
            defaultValue = false,
        )


        // Defaults to true, unlike its neighbours, so the reminder counts as active until false is
        // stored under this key.
        2 -> SharedPreferencesBooleanRepository(
            preferences = scope.get<SharedPreferences>(named("default")),
            key = "loginReminderActive",
            defaultValue = true,
        )



        3 -> SharedPreferencesBooleanRepository(
            preferences = scope.get<SharedPreferences>(named("default")),
            key = "samsung_dex_mode_enabled",
            defaultValue = false
        )



        4 -> PurchaseTvodDocumentDataSource(
            documentController = scope.get<DocumentController>()
        )



        // Reads from the same "default" preferences file as the boolean repositories above, so
        // keys in this file must not collide.
        8 -> OverrideControllerInfo(
            preferences = scope.get<SharedPreferences>(named("default"))
        )

        // Keeps remote-config state in the "default" preferences, encoded with the shared
        // JsonCodec.
        9 -> RemoteConfigStoreHolder(
            json = scope.get<JsonCodec>(),
            preferences = scope.get<SharedPreferences>(named("default")),
        )


        16 -> VideoTrackPreference(
            preferred = scope.get<FlagRepository>(named("preferred_tracks")),
        )



        // Needs the DependencyProvider binding to be a RemoteConfigStoreHolder instance, or the
        // cast throws ClassCastException. createStore is called again each time this kind is
        // resolved.
        10 -> (scope.get<DependencyProvider>() as RemoteConfigStoreHolder).createStore()
        // getInstance returns the process-wide analytics instance for the context it is given.
        11 -> FirebaseAnalytics.getInstance(scope.get<Context>())
        12 -> CrashReporter.getInstance()


        // The playback controller is resolved before the CastManager, because the cast-state
        // observer wraps it. Resolving it may first build the controller through kind 21.
        13 -> {
            val playbackController = scope.get<PlaybackController>()
            // observeForever has no lifecycle owner, so the cast-state observer stays attached as
            // long as the CastManager's LiveData is alive.
            CastManager(
                context = scope.get<Context>(),
            ).apply { castState.observeForever(ObserverAdapter(10, PlayerEventHandler(playbackController, 11))) }
        }


        24 -> {
            // Destructuring reads the first element of the parameters. The caller must pass a
            // CastStateSource as the first parameter when resolving this kind.
            val (castState: CastStateSource) = params
            CastButtonVisibilityViewModel(
                cast = castState
            )
        }

            
        // Builds the playback renderer in a fixed order: flags, corrections, meter configuration,
        // meter, renderer, then registration and observers. The observers are attached only after
        // the renderer exists.
        20 -> {
            scope.get<SplitInstallHelper>().updateLanguage(context = null)

            // load is called on both flag repositories before their live values are observed, so
            // the renderer first gets the stored flag values.
            val widevineL3Level = scope.get<FlagRepository>(named("widevine_l3_level")).apply { load() }
            val tunneling = scope.get<FlagRepository>(named("tunneling_enabled")).apply { load() }
            val dashCorrectionsInfoLiveHolder = scope.get<JsonRemoteParam>(remoteKeyQualifier(JsonRemoteKey.DASH_CORRECTIONS))
            // Merges the remote DASH corrections with the tunneling flag through
            // ManifestCorrectionCombiner. Each change to either source produces a new combined
            // value for the renderer further below.
            val modifications = combineLatest(
                dashCorrectionsInfoLiveHolder.value,
                tunneling.getLiveValue(),
                ManifestCorrectionCombiner(1, dashCorrectionsInfoLiveHolder)
            )


            // callPlayerMethod is false in these debug options, which go straight to the renderer.
            val debugOptions = MediaPlayerDebug(callPlayerMethod = false)
            CommonUtilsHolder.componentFactory = com.bumptech.glide.c_2(2)

            val npawEnabledLiveData = scope.get<BooleanRemoteParam>(remoteKeyQualifier(BooleanRemoteKey.NPAW_ENABLED)).value
            val npawHelper = scope.get<NpawHelper>()
            val analytics = scope.get<Analytics>()
            // The factory carries a mutable meterConf cache that is shared across resolutions of
            // this kind.
            val bandwidthMeter = scope.get<BandwidthMeterFactory>()

            // The resolved configuration is cached on the factory
            val config: BandwidthMeterConf = bandwidthMeter.meterConf
                ?: when (bandwidthMeter.configuration) {
                    // In RC mode the current remote JSON value is cast to BandwidthMeterConf. The
                    // cast fails if the remote parameter holds a different type.
                    ActiveConfMode.RC -> bandwidthMeter.configData.currentValue() as BandwidthMeterConf
                    // DEFAULT and EXPERIMENTAL differ only in the experimental flag. Both have a
                    // null estimator and empty statistic and TTFB lists, so EXPERIMENTAL builds
                    // the experimental meter with only the builder's own defaults.
                    ActiveConfMode.DEFAULT -> BandwidthMeterConf(
                        experimental = false,
                        sampleBandwidthEstimator = null,
                        bandwidthStatisticConfs = emptyList(),
                        bandwidthTtfbConfs = emptyList()
                    )

                    ActiveConfMode.EXPERIMENTAL -> BandwidthMeterConf(
                        experimental = true,
                        sampleBandwidthEstimator = null,
                        bandwidthStatisticConfs = emptyList(),
                        bandwidthTtfbConfs = emptyList()
                    )
                }.also {
                    // Storing the resolved conf means later resolutions skip the mode switch. A
                    // mode or remote change after the first build is therefore ignored while the
                    // cached value is set.
                    bandwidthMeter.meterConf = it
                }

            val meterHelper = bandwidthMeter.helper

            // Worked case: in EXPERIMENTAL mode the statistic list is empty, so statistic is null.
            // sampleBandwidthEstimator is null, so estimator is null, and TTFB is null as well.
            // The builder then keeps its own bandwidth and TTFB estimators.
            val internalBandwidthMeter = if (config.experimental) {
                AppLogger.delegate.d("n7.BandwidthMeterFactory","Build ExperimentalBandwidthMeter",null)
                // Only the first conf whose isActive is true is used. Any later active entries in
                // the list are ignored.
                val stat = config.bandwidthStatisticConfs.firstOrNull { it.isActive() }
                val statistic = stat?.let {
                    // A conf subclass not listed here yields null. The percentile branch narrows
                    // maxSampleCount with toInt, so values beyond the Int range wrap.
                    when (it) {
                        is ExponentialWeightedAverageStatisticConf -> ExponentialAverageStatistic(it.smoothingFactor)
                        is SlidingPercentileBandwidthStatisticConf -> PercentileStatistic(
                            it.maxSampleCount.toInt(),
                            it.percentile
                        )

                        is SlidingWeightedAverageBandwidthStatisticConf -> SlidingAverageStatistic(
                            SampleEvictionRule(it.maxSampleCount)
                        )

                        else -> null
                    }
                }

                AppLogger.delegate.d("n7.BandwidthMeterFactory","Build BandwidthStatistic: $stat, result: $statistic",null)

                val est = config.sampleBandwidthEstimator
                val estimator = when (est) {
                    // Builds the estimator from BandwidthEstimatorBuilder(6) and replaces its
                    // statistic only when one was configured. A null statistic leaves the
                    // builder's own statistic in place.
                    SampleBandwidthEstimator.AverageBitrate -> {
                        SampleBitrateEstimator(
                            BandwidthEstimatorBuilder(6).also {
                                    statistic?.let{ s ->
                                        it.statistic = s
                                    }
                            }
                        )
                    }

                    // Starts from a SlidingAverageStatistic with TimeSource.DEFAULT, then replaces
                    // that first assignment with the configured statistic when there is one.
                    SampleBandwidthEstimator.MinRecentMax -> SampleBitrateEstimator(
                        H1_2().also {
                            it.a = SlidingAverageStatistic()
                            it.c = TimeSource.DEFAULT
                            statistic?.let { s ->
                                it.a = s
                            }
                        }
                    )

                    else -> {
                        // Any other or null estimator choice yields null, and the builder further
                        // below then keeps its default bandwidth estimator.
                        null
                    }
                }

                AppLogger.delegate.d("n7.BandwidthMeterFactory","Build BandwidthEstimator: $est, result: $estimator",null)

                // The TTFB estimator follows the same first-active rule. An unknown conf type
                // gives null, which keeps the builder default.
                val ttfbStatEst = config.bandwidthTtfbConfs.firstOrNull { it.isActive() }
                val ttfbEstimator = ttfbStatEst?.let {
                    when (it) {
                        is ExponentialWeightedAverageTimeToFirstByteEstimatorConf -> ExponentialWeightedAverageTimeToFirstByteEstimator(it.smoothingFactor)
                        is PercentileTimeToFirstByteEstimatorConf -> PercentileTimeToFirstByteEstimator(it.sampleCount, it.percentile)
                        else -> null
                    }
                }

                AppLogger.delegate.d("n7.BandwidthMeterFactory","Build TimeToFirstByteEstimator: $ttfbStatEst, result: $ttfbEstimator",null)

                // The optional estimators are assigned only when non-null, so unset ones keep
                // whatever ExperimentalMeterBuilder provides.
                ExperimentalMeterBuilder(meterHelper.context).apply {
                    estimator?.let{
                        this.bandwidthEstimator = it
                    }
                    ttfbEstimator?.let{
                        this.timeToFirstByteEstimator = it
                    }
                    // Seeds initial estimates from the persisted per-network map. A null read
                    // becomes empty, and non-positive values are skipped. Example: entries A=0 and
                    // B=2000000 seed only B.
                    meterHelper.backing.read()?.entries.orEmpty().forEach {
                        if (it.value > 0) {
                            Log.d(
                                "n7.BandwidthMeterHelper",
                                "ExperimentalBandwidthMeter::setInitialBitrateEstimate networkType: ${it.key}, bitrateEstimate:  ${it.value}"
                            )
                            this.initialBitrateEstimates[it.key] = it.value
                        }
                    }
                }.run {
                    // run reads the configured builder's properties back in, so the meter gets
                    // exactly what the apply block left in the builder.
                    ExperimentalMeter(
                        context,
                        initialBitrateEstimates,
                        timeToFirstByteEstimator,
                        bandwidthEstimator,
                        resetOnNetworkTypeChange,
                    )
                }
            } else {
                // The non-experimental path ignores all statistic, estimator and TTFB confs and
                // only seeds stored initial estimates.
                AppLogger.delegate.d("n7.BandwidthMeterFactory","Build DefaultBandwidthMeter",null)
                DefaultMeterBuilder(meterHelper.context).apply {
                    meterHelper.backing.read()?.entries.orEmpty().forEach {
                        // Same positive-value filter as the experimental path. A stored estimate
                        // of 0 or less never reaches the standard meter.
                        if (it.value > 0) {
                            Log.d("n7.BandwidthMeterHelper","DefaultBandwidthMeter::setInitialBitrateEstimate networkType: ${it.key}, bitrateEstimate:  ${it.value}")
                            this.initialBitrateEstimates[it.key] = it.value
                        }
                    }
                }.run {
                    StandardBandwidthMeter(
                        context,
                        initialBitrateEstimates,
                        slidingWindowMaxWeight,
                        clock,
                        resetOnNetworkTypeChange,
                    )
                }
            }


            // Either meter is wrapped so that its reports also go to the Analytics logger before
            // the renderer uses it.
            val meter = LoggingBandwidthMeter(bandwidthMeter = internalBandwidthMeter, logger = analytics)

            // The video-track preference and the remote CDN-redirect LiveData are bundled into
            // RendererOptions together with the shared OkHttpClient and the wrapped meter.
            val renderer = ExoPlayerRenderer(
                context = scope.get<Context>(),
                okHttpClient = scope.get<OkHttpClient>(),
                appLogger = scope.get<Analytics>(),
                debugOptions = debugOptions,
                npawHelper = scope.get<NpawHelper>(),
                meter = meter,
                options = RendererOptions(
                    scope.get<VideoTrackPreference>(),
                    scope.get<BooleanRemoteParam>(remoteKeyQualifier(BooleanRemoteKey.FORCE_CDN_REDIRECT)).value,
                    39,
                )
            )

            // Registration makes this renderer the one driven by the scope's PlaybackController.
            // The controller is resolved from the scope, not created here.
            scope.get<PlaybackController>().registerRenderer(renderer)

            // Listens for the platform's audio-becoming-noisy broadcast, which is sent when audio
            // output is about to switch to the device speaker, and routes it to the renderer.
            scope.get<Context>()
                .registerReceiver(SystemEventReceiver(8, renderer, false), IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))

            // Forwards each change of the L3 level flag and of the combined manifest corrections
            // to the renderer through two separate wrappers.
            widevineL3Level.getLiveValue().observeForever(ObserverAdapter(11, ObserverWrapper(renderer, 0)))
            modifications.observeForever(ObserverAdapter(11, ObserverWrapper(renderer, 1)))

            // Changes to the remote enable flag reach the analytics helper while the app runs, not
            // only at build time.
            npawEnabledLiveData.observeForever(ObserverAdapter(11, RequestPayload(npawHelper)))
            
            // The renderer itself is the object this kind provides. The meter, receiver and
            // observers stay reachable only through it and the LiveData sources.
            renderer
        }

        // Kind 20 reads this storage as the meter helper's backing map and context when seeding
        // initial bitrate estimates.
        17 -> ContextStorage(context = scope.get<Context>(), backing = scope.get<ValueStorage>(named("initial_bandwidth_storage")))
        18 -> {
            val refererParam = scope.get<StringRemoteParam>(remoteKeyQualifier(StringRemoteKey.REFERER))
            val networkStateListener = scope.get<NetworkStateListener>()
            // Builds the playback analytics helper and keeps it updated from two sources: the
            // remote referer value and the network state.
            NpawAnalyticsHelper(context = scope.get<Context>(), application = scope.get<Application>())
                .apply {
                    refererParam.value.observeForever(
                        ObserverAdapter(11, RefererUpdater(29, this, refererParam))
                    )

                    (networkStateListener as NetworkStateMonitor).liveStateView.observeForever(
                        ObserverAdapter(11, SettingsChangeHandler(this, 1))
                    )

                    // Automatic background detection is turned off, so the helper does not infer
                    // background state by itself.
                    options.setAutoDetectBackground(false)
                    // The same release literal appears in the tracker context built for kind 21.
                    // Both places hold it separately, so a change must be made in both.
                    options.appReleaseVersion = "3.3.2"
                }
        }
        // The helper, remote JSON and configuration storage given here are what kind 20 reads
        // through helper, configData and meterConf.
        19 -> BandwidthMeterFactory(
            context = scope.get<Context>(),
            helper = scope.get<ContextStorage>(named("bandwidth_meter_helper")),
            configData = scope.get<JsonRemoteParam>(remoteKeyQualifier(JsonRemoteKey.BANDWIDTH_METER)),
            confStorage = scope.get<ValueStorage>(named("bandwidth_configuration_storage")),
        )

        // Analytics
        14 -> AnalyticsCrashlyticsLogger(
            analytics = scope.get<FirebaseAnalytics>(),
            crashlytics = scope.get<CrashReporter>()
        )

        // The crash reporter is the only dependency of this tracker.
        15 -> AnalyticsTracker(
            crashlytics = scope.get<CrashReporter>()
        )


        // Builds the central playback controller. The tracker, config loader and crash logger are
        // prepared first, and the observers are attached after construction.
        21 -> {
            val logger = scope.get<Analytics>()
            val client = scope.get<OkHttpClient>()
            val executor = scope.get<Executor>()

            // Describes the playback client to the tracking service. BASE_OS falls back to
            // "Android" when the platform reports an empty string.
            val trackerContext = TrackerContext(
                "ExoPlayer",
                "ANDROID",
                Terminal.PHONE,
                "1.3.1-pnow-8",
                Build.VERSION.BASE_OS.ifEmpty { "Android" },
                Build.VERSION.RELEASE,
                Build.MANUFACTURER,
                DeviceInfo.userAgent,
                "3.3.2",
                "DASH",
                2,
            )

            // Tracking requests use the shared OkHttpClient and run on the shared Executor, so
            // they stay off the caller's thread.
            val tracker = TrackingClient(
                context = trackerContext,
                httpClient = client,
                executorService = executor,
                logger = logger,
            )
            // Loads playback configuration from the PlayerController session using the loader's
            // own static executor, not the shared one.
            val config = PlaybackConfigLoader(
                sessionLiveData = scope.get<PlayerController>(),
                json = scope.get<JsonCodec>(),
                configExecutor = PlaybackConfigLoader.configExecutor,
                logger = logger,
            )
            val crashlytics = scope.get<AnalyticsCrashlyticsLogger>()
            val bookmarkRepository = scope.get<EntryRepository>(named("watched_bookmark_repo"))
            val api = scope.get<PlayNowApi>()
            val json = scope.get<JsonCodec>()
            val integrityChecker = scope.get<IntegrityChecker>()

            // Each controller gets a new TimeLiveData instance for its date source.
            PlaybackController(
                api = api,
                dateLiveData = TimeLiveData(),
                json = json,
                logger = logger,
                config = config,
                tracker = tracker,
                bookmarkRepository = bookmarkRepository,
                integrityChecker = integrityChecker,
            ).apply {
                // Renderer state changes are fed back into this same controller through
                // PlayerEventHandler. Duration, live status and playback info go to the crash
                // logger.
                rendererState.observeForever(ObserverAdapter(11, PlayerEventHandler(this, 13)))
                rendererDuration.observeForever(ObserverAdapter(11, AnalyticsObserver(crashlytics, 1)))
                rendererLive.observeForever(ObserverAdapter(11, AnalyticsObserver(crashlytics, 2)))
                // liveDataOf turns the state holder's playbackInfo into LiveData, so it can be
                // observed forever like the renderer streams.
                liveDataOf(stateHolder.playbackInfo).observeForever(ObserverAdapter(11, AnalyticsObserver(crashlytics, 3)))
            }
        }


        // Reminders and recordings come from two separately named entry repositories.
        27 -> ReminderViewModel(
            reminders = scope.get<EntryRepository>(named("epg_reminders")),
            records = scope.get<EntryRepository>(named("records")),
        )

        // Stores debug options as JSON in the "default" preferences. DefaultingStorage is given
        // PlayerDebugOptions() as its fallback value.
        7 -> {
            val storage = SharedPreferencesStorage(scope.get<SharedPreferences>(named("default")))
            val serializer: KSerializer<PlayerDebugOptions> = PlayerDebugOptions.serializer()
            val jsonStorage = JsonStorage(storage, serializer, scope.get<JsonCodec>())
            DefaultingStorage(jsonStorage, ValueSupplier(3, PlayerDebugOptions()))
        }

        // Merges the user's live list with the contextual-info source, each resolved by name.
        25 -> ContextualInfoRepository(
            userLives = scope.get<DataSource>(named("user_lives")),
            contextualInfo = scope.get<DataSource>(named("ex_upc_contextual_info")),
        )


        // Resolves what to play from the API together with bookmarks, EPG, series, lives and
        // contextual info, all taken from named sources.
        22 -> {
            PlayItemResolver(
                api = scope.get<PlayNowApi>(),
                watchedSource = scope.get<DataSource>(named("watched_bookmarks")),
                epgItems = scope.get<KeyedDataSource>(named("epg_items")),
                vodSerials = scope.get<KeyedDataSource>(named("vod_serials_by_id")),
                userLives = scope.get<DataSource>(named("user_lives")),
                ndca = scope.get<ContextualInfoSource>(named("ndca_contextual_info"))
            )
        }

        // Takes the regulation IDs, partner regulation IDs and the full document list from three
        // named sources, plus the API.
        26 -> {
            DocumentViewModel(
            regulationsRepo = scope.get<DataSource>(named("regulations_ids_document")),
            partnerRegulationsRepo = scope.get<DataSource>(named("regulations_upc_ids_document")),
            api = scope.get<PlayNowApi>(),
            documents = scope.get<DataSource>(named("all_documents"))
            )
        }



        // Depends on the PlaybackController, so resolving this kind may first build kind 21.
        23 -> PlayerStateHelper(
            playerController = scope.get<PlaybackController>(),
            analyticsRepo = scope.get<NpawHelper>(),
            userLives = scope.get<DataSource>(named("user_lives")),
            productsRepository = scope.get<KeyedDataSource>(named("products")),
            epgByLiveId = scope.get<KeyedDataSource>(named("epgs_by_live_id")),
            vodEpisodeById = scope.get<KeyedDataSource>(named("vod_episode_by_id")),
            vod = scope.get<KeyedDataSource>(named("vod_serials_by_id")),
            epg = scope.get<KeyedDataSource>(named("epg_items")),
        )

        // Every account section is a separately named source. The document source is resolved with
        // DefinitionParameters(7), which passes a parameter to its definition.
        28 -> AccountViewModel(
            api = scope.get<PlayNowApi>(),
            purchases = scope.get<DataSource>(named("user_packets_external")),
            packets = scope.get<DataSource>(named("user_packets_internal")),
            entitlements = scope.get<DataSource>(named("user_packets")),
            context = scope.get<DataSource>(named("subscriber_context")),
            favoriteProducts = scope.get<DataSource>(named("favourite_products")),
            rental = scope.get<DataSource>(named("Rental")),
            records = scope.get<DataSource>(named("records")),
            reminders = scope.get<DataSource>(named("reminders")),
            epgFavourites = scope.get<DataSource>(named("favourite_live")),
            // Candy Shop
            drabeVo = scope.get<DataSource>(named("candy_shop")),
            // Points Candy Shop
            personalBadge = scope.get<DataSource>(named("candy_shop_points_packets")),
            // Profiles
            profilesInfo = scope.get<JsonRemoteParam>(remoteKeyQualifier(JsonRemoteKey.PROFILES_FEATURE)),
            // Website(play page)
            websitePlayLink = scope.get<StringRemoteParam>(remoteKeyQualifier(StringRemoteKey.PLAY_WEBSITE_LINK)),
            // Document
            document = scope.get<DataSource>(named("document"), DefinitionParameters(7))
        )

        // The data source is built first and then passed to KoinModuleHelper.register before it is
        // returned.
        6 -> AgreementsSuggestionsDataSource(
            subscriberController = scope.get<SubscriberController>()
        ).also(KoinModuleHelper::register)


        // The promotions source is wrapped by the cache package's withDuration using a 15-minute
        // Duration.
        5 -> VouchersPromotionsDataSource(
            promotionsController = scope.get<PromotionsController>()
        ).withDuration(Duration.ofMinutes(15L))

        else -> UserRentalViewModel(
            rental = scope.get<DataSource>(named("Rental")),
            watched = scope.get<DataSource>(named("watched_bookmarks")),
        )

    }
}
