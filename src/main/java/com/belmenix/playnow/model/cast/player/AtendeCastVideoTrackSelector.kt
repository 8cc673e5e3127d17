/*
 * Exposes the video tracks a Cast receiver reports and the one it is playing, and sends video
 * track choices to it as JSON commands. Receiver status feeds both the available-track set and a
 * mediator that holds the selection. A local choice is posted to that mediator at once and
 * restored to the previous value if the command fails. The isAdaptiveVideoSelected flag, set on
 * each choice, decides whether later status profiles are wrapped as adaptive.
 */
package com.belmenix.playnow.model.cast.player

import track.AdaptiveVideoTrack
import track.PlayerSettingsItem
import track.VideoTrackFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.google.android.gms.common.api.Status
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.mapNotNull
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.model.cast.entity.atende.AtendeCastStatus
import com.belmenix.playnow.model.cast.entity.atende.SelectVideoTrack
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.google.android.gms.cast.framework.CastSession
import fj.AtendeCastVideoTrack
import kotlinx.serialization.json.Json

internal class AtendeCastVideoTrackSelector(
    castSession: CastSession,
    castStatus: LiveData<AtendeCastStatus?>
) : AtendeCommandTrackSelector<PlayerSettingsItem>(castSession) {
    // Tracks reported by the receiver, always extended with an adaptive entry.
    override val availableTracks: LiveData<Set<PlayerSettingsItem>> = castStatus
        .map {
            // A null status or missing profile list gives null rather than an empty set, and
            // orEmpty below turns that into a set holding only the extra entry.
            it?.profiles?.map { track -> AtendeCastVideoTrack(track) }?.toSet()
        }
        .mapNotNull { availableLocalTracks ->
            val selected: PlayerSettingsItem = selectedTrack.value as? AdaptiveVideoTrack
                ?: VideoTrackFactory.create(null)

            availableLocalTracks.orEmpty() + selected
        }
        .distinct() as LiveData<Set<PlayerSettingsItem>>

    // While adaptive selection is active, the receiver's current profile is wrapped as adaptive.
    private val castStatusSelectedTrack = castStatus.map {
        it?.currentProfile?.let { profile -> AtendeCastVideoTrack(profile) }.let { track -> if (isAdaptiveVideoSelected) VideoTrackFactory.create(track) else track }
    }

    private val _selectedTrack = MediatorLiveData<PlayerSettingsItem?>().apply {
        // Every status update overwrites the selection, so a locally posted choice lasts only
        // until the receiver next reports its current profile.
        addSource(castStatusSelectedTrack, ::setValue)
    }

    override val selectedTrack: LiveData<PlayerSettingsItem?> = _selectedTrack.distinct()

    private var isAdaptiveVideoSelected: Boolean = true

    /**
     * A null track or one without a bitrate is also sent as "auto", while a track with bitrate
     * 2500000 is sent as "2500000".
     */
    override fun encodeTrack(json: Json, track: PlayerSettingsItem?): String =
        json.encodeToString(
            SelectVideoTrack.serializer(), when (track) {
                is AdaptiveVideoTrack -> SelectVideoTrack("auto")
                else -> SelectVideoTrack(track?.bitrate?.toString() ?: "auto")
            }
        )

    override fun selectTrack(
        track: PlayerSettingsItem?,
        forType: VideoTrackType
    ) {
        AppLogger.debug(TAG, "Select video track: $track")
        // This is read before the optimistic post so that a failed command can restore it.
        val previouslySelected = selectedTrack.value
        val selected = track ?: VideoTrackFactory.create(null)
        isAdaptiveVideoSelected = selected is AdaptiveVideoTrack

        _selectedTrack.postValue(selected)

        // The base selectTrack can return null; then no callback runs and the optimistic value
        // stays.
        selectTrack(selected)?.setResultCallback { it: Status ->
            _selectedTrack.postValue(if (it.isSuccess) selected else previouslySelected)
            AppLogger.info(TAG, "Command result: ${it.statusCode} ${it.statusMessage}")
        }
    }

    companion object {
        private const val TAG = "acme.AtendeVideoTrackSel"
    }
}
