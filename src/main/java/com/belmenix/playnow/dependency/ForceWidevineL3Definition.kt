/*
 * Builds a nullable string repository over the SharedPreferences qualified "default", keeping its
 * value under the key "forceWidevineL3".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ForceWidevineL3Definition : (Scope, ParametersHolder) -> Repository<String?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Repository<String?> {
        // The third argument is null here. The sibling definitions pass emptySet() or false in
        // that position, and PreferredTracksDefinition leaves it out.
        return SharedPreferencesRepository.SharedPreferencesStringRepository(
            scope.get<SharedPreferences>(named("default")),
            "forceWidevineL3",
            null
        ) as Repository<String?>
    }
}
