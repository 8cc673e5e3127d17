package com.belmenix.playnow.dependency

import com.belmenix.common.data.storage.SharedPreferencesStorage
import com.belmenix.common.data.storage.Storage
import com.belmenix.common.data.storage.withFallbackValue
import com.belmenix.common.data.storage.withSerializer
import com.belmenix.playnow.debug.PlayerDebugOptions
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

val debugModule = module {
    val playerDebugOptionsName = named("player_debug_options")
    // Stored as serialized strings in the "default" preferences, with PlayerDebugOptions() as the
    // fallback value.
    single<Storage<PlayerDebugOptions>>(qualifier = playerDebugOptionsName) {
        SharedPreferencesStorage
            .SharedPreferencesStringStorage(get(named("default")), "player_debug_options")
            .withSerializer(PlayerDebugOptions.serializer(), get())
            .withFallbackValue(PlayerDebugOptions()) as Storage<PlayerDebugOptions>
    }

    val chromecastAppIdName = named("chromecast_id")
    // Also bound as Storage, so it resolves by that type as well.
    single<ChromecastAppIdStore>(qualifier = chromecastAppIdName) {
        ChromecastAppIdStore(get(named("default")), "newChromecastAppId")
    } bind Storage::class

    val apiConfigName = named("api_config")
    single<ApiConfigProvider>(qualifier = apiConfigName) {
        ApiConfigStore(get(), get(named("default")), "newUrl")
    } bind Storage::class

    // A factory, so each injection asks the provider again instead of reusing an earlier
    // ApiConfig.
    factory<ApiConfig> { get<ApiConfigProvider>().getConfig() }
}
