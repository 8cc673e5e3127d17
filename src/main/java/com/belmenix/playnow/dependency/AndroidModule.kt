package com.belmenix.playnow.dependency

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.belmenix.common.log.LevelLogger
import com.belmenix.common.log.Logger
import com.belmenix.common.log.TagLogger
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.auth.InitialCallManager
import com.belmenix.playnow.network.device.NetworkStateListener
import com.belmenix.playnow.network.device.NetworkStateListenerImpl
import com.belmenix.playnow.ui.AppStateRepository
import com.belmenix.playnow.ui.PlaybackCoordinator
import com.belmenix.playnow.ui.player.ProductAvailabilityResolver
import com.belmenix.playnow.ui.tabs.TabProfileState
import com.belmenix.playnow.ui.tabs.TabsNavigator
import config.AppConfig
import inapp.InAppNotificationManager
import kotlinx.serialization.json.Json
import launches.LaunchCounter
import launches.LaunchCounterImpl
import monitoring.SessionMonitor
import network.NetworkMonitor
import network.NetworkMonitorImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.withOptions
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import profiles.ProfilesRepository
import purchase.PurchaseRepository
import ratemodule.RateModuleStorage
import reporting.PropertyReporter
import settings.PlaybackSettingsRepository
import app.account.ApiCallAdapter
import app.rate.RateManager
import app.ratestate.RateStateStore
import app.ratestate.RateStorageImpl
import app.rating.RemoteRateThresholds
import app.time.ZonedTimeLiveData
import com.belmenix.playnow.model.rateapp.RateController
import org.threeten.bp.temporal.ChronoUnit
import sheet.RateAppDialogCreator

val androidModule = module {
    // region Logging
    // Created at start so the TagLogger exists before any other definition asks for it.
    single<TagLogger>(createdAtStart = true) { AppLoggerDefinition(this, it) }
    // The common Logger asked for by type is the app's TagLogger.
    single<Logger> { get<TagLogger>() }
    single<LevelLogger> { LevelLoggerDefinition(this, it) }
    // endregion

    // region Storage
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    // This resolves the same default preferences file as the unqualified definition, so both
    // qualifiers see the same keys.
    single<SharedPreferences>(named("default")) { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    single<SharedPreferences>(named("excluded_from_backup")) {
        androidContext().getSharedPreferences("excluded_from_backup", Context.MODE_PRIVATE)
    }
    // endregion

    // region Device
    single<NetworkStateListenerImpl> { NetworkStateListenerImpl(androidContext(), get()) } bind NetworkStateListener::class
    single<ProductAvailabilityResolver> { ProductAvailabilityResolver(get()) }
    // MainActivity registers it while it runs and closes the connection error when it is back.
    single<NetworkMonitor> { NetworkMonitorImpl() }
    // endregion

    // region Preference
    single<PlaybackSettingsRepository<Map<Int, Long>>>(named("bandwidth")) {
        BandwidthStorageDefinition(
            this,
            it
        )
    }

    single<RateModuleStorage> {
        RateModuleStorageDefinition(
            this,
            it
        )
    } withOptions BindSecondaryTypesDefinition
    // endregion

    // region Secrets
    // certificate_hash and random_guid are looked up by these names in CertificateKeyDefinition,
    // so renaming either qualifier here breaks that lookup.
    single(qualifier = named("certificate_hash")) { PackageSignatureDefinition.invoke(this, it) }
    single(qualifier = named("random_guid")) {
        ExcludedFromBackupKeyDefinition(
            this,
            it
        )
    }
    single { CertificateKeyDefinition(this, it) }
    // endregion

    // region Misc
    single { AudioManagerDefinition(this, it) }

    single { TabsRepositoryDefinition(this, it) }
    // endregion

    // region Api
    // The backend facade, on the configuration that debugModule gives (the one chosen on the UAT
    // screen, else ApiConfig.PLAY_NOW).
    // Its v2 calls go through InitialCallManager (B.5), on the client of the facade.
    single<PlayNowApi> { PlayNowApi(get<ApiConfig>(), get<Json>()).also { api ->
        api.initialCallManager = InitialCallManager(get(), api.isLoggedIn, api.apiV2, api.okHttpClient)
    } }
    // endregion

    // region MainActivity
    // What MainActivity asks for with get() and inject(); each is shared by the whole app.
    single<AppConfig> { AppConfig() }
    single<SessionMonitor> { SessionMonitor() }
    single<PropertyReporter> { PropertyReporter() }
    single<PurchaseRepository> { PurchaseRepository(get()) }
    single<ProfilesRepository> { ProfilesRepository(get()) }
    single<AppStateRepository> { AppStateRepository() }
    single<PlaybackCoordinator> { PlaybackCoordinator(get()) }
    single<LaunchCounterImpl> { LaunchCounterImpl(get(named("default"))) } bind LaunchCounter::class
    single<TabsNavigator> { TabsNavigator() }
    single<TabProfileState> { TabProfileState(get()) }
    single<InAppNotificationManager> { InAppNotificationManager() }
    // endregion

    // region PlayerActivity
    // What PlayerActivity asks for with get() and inject() and hands to its PlaybackErrorHandler.
    single { com.belmenix.playnow.ui.SubscriberContextViewModel(get(named("subscriber_context"))) }
    single { com.belmenix.playnow.ui.ObservableFlag() }
    // endregion

    // A channel list asks for its own orientation source (ChannelListFragment).
    factory { app.talvovex.OrientationViewModel(androidContext()) }

    // The rate-the-app module the tabs screen shows on MAIN, TV and VIDEO
    // (KoinDefinitions kind 16): counters and state in the default preferences, a minute clock.
    single<RateController> {
        val preferences = get<SharedPreferences>(named("default"))
        val rateManager = RateManager(
            RateStorageImpl(preferences, RateStateStore(preferences, get())),
            RemoteRateThresholds(),
            ApiCallAdapter(get()),
            ZonedTimeLiveData(ChronoUnit.MINUTES),
        )
        RateController(androidContext(), object : RateAppDialogCreator {}, rateManager)
    }
}
