/*
 * Backs the map-valued playback settings repository with an InitialBandwidthStorage over the
 * default SharedPreferences, stored under the key initial_bandwidth_storage.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.playnow.player.renderer.exoplayer.InitialBandwidthStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import settings.PlaybackSettingsRepository

/** preferences storage for bandwidth */
internal object BandwidthStorageDefinition : Function2<Scope, ParametersHolder, PlaybackSettingsRepository<Map<Int, Long>>> {
    override fun invoke(scope: Scope, params: ParametersHolder): PlaybackSettingsRepository<Map<Int, Long>> {
        // The qualifier must match the name under which the default SharedPreferences is
        // registered, or resolution throws.
        val pref = scope.get<SharedPreferences>(named("default"))
        // Changing this key string leaves values saved under the old key unread.
        return InitialBandwidthStorage(pref, "initial_bandwidth_storage")
    }
}
