/*
 * Provides an Instant-valued repository, typed as PlaybackSettingsRepository, that keeps its value
 * in the "default" SharedPreferences under "updateAppAskDate".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.threeten.bp.Instant
import preferences.SharedPreferencesInstantRepository
import settings.PlaybackSettingsRepository

internal object UpdateAppAskDateDefinition : (Scope, ParametersHolder) -> PlaybackSettingsRepository<Instant> {
    /**
     * Instant comes from the threeten backport (org.threeten.bp), not java.time. Converting it to
     * a stored form happens inside SharedPreferencesInstantRepository.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaybackSettingsRepository<Instant> =
        SharedPreferencesInstantRepository(scope.get<SharedPreferences>(named("default")), "updateAppAskDate")
}
