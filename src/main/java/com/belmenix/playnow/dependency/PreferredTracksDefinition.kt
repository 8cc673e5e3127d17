/*
 * Stores PreferredTracks as JSON text in the "default" SharedPreferences under "preferred_tracks".
 * It first builds a raw string repository, then wraps it in JsonRepository together with the
 * type's serializer and the scope's Json instance.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.JsonRepository
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import com.belmenix.playnow.model.player.PreferredTracks
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object PreferredTracksDefinition : (Scope, ParametersHolder) -> Repository<PreferredTracks> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Repository<PreferredTracks> {
        // No default value is passed here, unlike the other string-based repositories in this
        // package.
        val repository = SharedPreferencesRepository.SharedPreferencesStringRepository(
            scope.get<SharedPreferences>(named("default")),
            "preferred_tracks"
        )

        // PreferredTracks.serializer() is the kotlinx.serialization serializer generated for the
        // class. The Json configuration comes from the scope, resolved without a qualifier.
        return JsonRepository(repository, PreferredTracks.serializer(), scope.get<Json>())
    }
}
