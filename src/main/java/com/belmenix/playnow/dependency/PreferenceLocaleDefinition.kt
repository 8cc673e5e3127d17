/*
 * Koin definition that ignores its parameters and returns a Locale setting read from and written
 * to the SharedPreferences registered under the "default" qualifier, under the key
 * "pbckAudioLocale".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import java.util.Locale
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import preferences.PreferenceLocale
import settings.PlaybackSettingsRepository

internal object PreferenceLocaleDefinition : (Scope, ParametersHolder) -> PlaybackSettingsRepository<Locale> {
    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PlaybackSettingsRepository<Locale> = PreferenceLocale(
        preferences = scope.get<SharedPreferences>(named("default")),
        key = "pbckAudioLocale",
    )
}
