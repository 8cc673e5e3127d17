/*
 * Lists the audio tracks reported in the cast receiver's status and sends audio selection commands
 * through the base command selector. Each status update rebuilds the available set, while a
 * selection is published to selectedTrack at once and settled when the receiver's command result
 * arrives.
 */
package com.belmenix.playnow.model.cast.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.framework.CastSession
import casttracks.CastAudioTrack
import com.google.android.gms.common.api.Status
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.mapNotNull
import com.belmenix.common.log.Logger
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.model.cast.entity.atende.AtendeCastStatus
import com.belmenix.playnow.model.cast.entity.atende.SelectAudioTrack
import com.belmenix.playnow.player.renderer.VideoTrackType
import kotlinx.serialization.json.Json
import results.ResultListener
import tracks.AudioTrack

internal class AtendeCastAudioTrackSelector(
    castSession: CastSession,
    castStatus: LiveData<AtendeCastStatus?>
) : AtendeCommandTrackSelector<AudioTrack>(castSession) {

    companion object {
        private const val TAG = "n7.AtendeAudioTrackSel"
    }

    override val selectedTrack = MutableLiveData<AudioTrack?>()
    override val availableTracks: LiveData<Set<AudioTrack>> =
        castStatus.mapNotNull {
            // A null status or missing audio list maps to an empty set rather than being dropped,
            // so a status without audio clears the list.
            it?.audio?.map { track ->
                CastAudioTrack(track)
            }?.toSet<AudioTrack>() ?: emptySet()
        }.distinct()

    /**
     * Encode select track command as JSON to be sent to the receiver
     */
    override fun encodeTrack(json: Json, track: AudioTrack?): String? =
        track?.id?.let {
            json.encodeToString(
                SelectAudioTrack.serializer(),
                SelectAudioTrack(it)
            )
        }

    override fun selectTrack(track: AudioTrack?, forType: VideoTrackType) {
        Logger.debug(AppLogger.logger, TAG, "Select audio track: $track")
        // Remembered so a failed command can restore the earlier choice.
        val previousTrack = selectedTrack.value
        // Observers see the requested track before the receiver answers.
        selectedTrack.value = track
        // When the base call returns null, no callback is registered and the value set above
        // stays.
        selectTrack(track)?.setResultCallback(object : ResultListener<Status> {

            override fun onResult(result: Status) {
                // Selecting B while A is active and getting a failure status sets selectedTrack
                // back to A.
                selectedTrack.value = if (result.isSuccess) track else previousTrack
                Logger.info(AppLogger.logger, TAG, "Command result: ${result.statusCode} ${result.statusMessage}")
            }

        })
    }

}
