/*
 * Koin definition that ignores its parameters and returns a nullable String setting for the
 * subtitle id, stored in the "default" SharedPreferences under the key "pbckSubsId".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import preferences.PreferenceString
import settings.PlaybackSettingsRepository

internal object SubsIdDefinition : (Scope, ParametersHolder) -> PlaybackSettingsRepository<String?> {
    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PlaybackSettingsRepository<String?> = PreferenceString(
        preferences = scope.get<SharedPreferences>(named("default")),
        key = "pbckSubsId",
    )
}
