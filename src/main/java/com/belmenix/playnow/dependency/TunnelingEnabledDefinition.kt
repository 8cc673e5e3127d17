/*
 * Provides a Boolean repository over the "default" SharedPreferences at the key
 * "tunnelingEnabled", with false as the default. Its type is non-null, unlike the nullable
 * Widevine repositories.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TunnelingEnabledDefinition : (Scope, ParametersHolder) -> Repository<Boolean> {
    /**
     * This uses the same "default" SharedPreferences instance as every other definition here that
     * asks for that qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Repository<Boolean> =
        SharedPreferencesRepository.SharedPreferencesBooleanRepository(
            scope.get<SharedPreferences>(named("default")),
            "tunnelingEnabled",
            false
        )
}
