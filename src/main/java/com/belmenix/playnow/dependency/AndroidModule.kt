package com.belmenix.playnow.dependency

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.preference.PreferenceManager
import com.belmenix.common.log.LevelLogger
import com.belmenix.common.log.LogSink
import com.belmenix.common.log.Logger
import com.belmenix.playnow.network.device.NetworkStateListener
import com.belmenix.playnow.network.device.NetworkStateListenerImpl
import com.belmenix.playnow.ui.player.ProductAvailabilityResolver
import com.belmenix.playnow.ui.tabs.TabsManager
import java.util.UUID
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.onClose
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import playback.PlaybackSettingsRepository
import secrets.SecretsManager
import storage.KeyValueStorage

val androidModule = module {
    // region Logging
    single<Logger> { Logger() }
    single<LevelLogger> { LevelLogger(get()) }
    single<LogSink> { LogSink(get()) }
    // endregion

    // region Storage
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    // This resolves the same default preferences file as the unqualified definition, so both
    // qualifiers see the same keys.
    single<SharedPreferences>(named("default")) { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    single<SharedPreferences>(named("excluded_from_backup")) {
        androidContext().getSharedPreferences("excluded_from_backup", Context.MODE_PRIVATE)
    }
    // An unqualified get() here resolves the default preferences file, not excluded_from_backup.
    single<KeyValueStorage> { KeyValueStorage(get()) }
    // endregion

    // region Device
    single<NetworkStateListenerImpl> { NetworkStateListenerImpl(androidContext()) } bind NetworkStateListener::class
    single<ProductAvailabilityResolver> { ProductAvailabilityResolver(get()) }
    // endregion

    // region Preference
    single<PlaybackSettingsRepository>(named("initial_bandwidth_storage")) { PlaybackSettingsRepository(get()) }
    // endregion

    // region Secrets
    // The secrets manager is released together with its definition
    single<SecretsManager> { SecretsManager(androidContext()) } onClose { it?.close() }
    // Read once from the shared SecretsManager on first request, then cached as its own single.
    single<ByteArray>(named("certificate_hash")) { get<SecretsManager>().certificateHash }
    // A single is built once per container, so this value stays fixed while the app runs but is
    // not stored and changes on the next start.
    single<String>(named("random_guid")) { UUID.randomUUID().toString() }
    single<ByteArray>(named("secure_storage_key")) { get<SecretsManager>().secureStorageKey }
    // endregion

    // region Misc
    single<AudioManager> { androidContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    single<TabsManager> { TabsManager() }
    // endregion
}
