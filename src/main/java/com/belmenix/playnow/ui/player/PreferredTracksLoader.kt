/*
 * Holds a session load result and, when invoked, polls the model's preferred-tracks source,
 * applies the tracks read, refreshes the player controller, then forwards the load result.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.common.data.source.poll
import com.belmenix.playnow.model.player.PreferredTracks
import playback.PlaybackLoader.PlaybackSessionConfig
import java.util.LinkedHashMap

private class PreferredTracksLoader(
    private val model: PlayerViewModel,
    private val callback: (Result<PlaybackSessionConfig>) -> Unit,
    private val loadResult: Result<PlaybackSessionConfig>,
) : () -> Unit {
    override fun invoke() = loadPreferredTracks()

    private fun loadPreferredTracks() = preferredTracksSource(model).poll { preferredTracksResult ->
        if (preferredTracksResult.isSuccess) {
            // A successful read with a null value still applies an empty preferred-tracks map.
            applyPreferredTracks(model, preferredTracksResult.getOrNull() ?: PreferredTracks(LinkedHashMap()))
            playerController(model).refresh()
        }
        // The load result is passed on even if the preferred tracks could not be read.
        callback(loadResult)
    }
}
