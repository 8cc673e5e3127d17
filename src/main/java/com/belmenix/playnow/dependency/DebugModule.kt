package com.belmenix.playnow.dependency

import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

val debugModule = module {
    val playerDebugOptionsName = named("player_debug_options")
    // Stored as serialized strings in the "default" preferences, with PlayerDebugOptions() as the
    // fallback value; the hidden menus and the settings read it as an app Storage.
    single<app.storage.Storage>(qualifier = playerDebugOptionsName) {
        PlayerDebugOptionsStore(get(), get(named("default")), "player_debug_options")
    }

    val chromecastAppIdName = named("chromecast_id")
    // Also bound as Storage, so it resolves by that type as well.
    single<ChromecastAppIdSetting>(qualifier = chromecastAppIdName) {
        ChromecastAppIdSetting(get(named("default")))
    } bind app.storage.Storage::class

    val apiConfigName = named("api_config")
    single<ApiConfigProvider>(qualifier = apiConfigName) {
        ApiConfigStore(get(), get(named("default")), "newUrl")
    } bind app.storage.Storage::class

    // A factory, so each injection asks the provider again instead of reusing an earlier
    // ApiConfig.
    factory<ApiConfig> { get<ApiConfigProvider>(apiConfigName).getConfig() }
}
