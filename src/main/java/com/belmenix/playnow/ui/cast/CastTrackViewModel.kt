/*
 * Keeps the chosen audio and subtitle track ids for a cast session and pushes them together to the
 * receiver through the cast manager. Each select call resolves a language to a track id among the
 * manager's media tracks. It then sends both stored ids as the complete active set, so changing
 * one keeps the other.
 */
package com.belmenix.playnow.ui.cast

import androidx.lifecycle.ViewModel
import app.cast.tracks.CastMediaAudioTrack
import app.cast.tracks.CastMediaSubtitlesTrack
import app.media2.AudioItem
import app.media2.PlayerTracks
import com.google.android.gms.cast.MediaTrack
import com.belmenix.playnow.model.cast.CastManager

class CastTrackViewModel(
    val castManager: CastManager
) : ViewModel() {

    /**
     * Null means no track of that kind is selected and nothing of that kind is sent.
     */
    var audioTrackId: Long? = null
    var subtitlesTrackId: Long? = null

    fun getAudioTrack(): CastMediaAudioTrack? {
        // Rebuilds the wrapper from the manager's current tracks; an unset id, or an id no longer
        // among them, gives null.
        return audioTrackId?.let { id ->
            castManager.mediaTracks?.firstOrNull { id == it.id }?.let { CastMediaAudioTrack(it) }
        }
    }

    fun getSubtitlesTrack(): CastMediaSubtitlesTrack? {
        return subtitlesTrackId?.let { id ->
            castManager.mediaTracks?.firstOrNull { id == it.id }?.let { CastMediaSubtitlesTrack(it) }
        }
    }

    fun selectAudioTrack(audioTrack: AudioItem) {
        val tracksIds = arrayListOf<Long>()

        // Falls back to the first audio track when none matches the language
        audioTrackId = (castManager.mediaTracks?.firstOrNull {
            it.language == audioTrack.language && it.type == MediaTrack.TYPE_AUDIO
        } ?: castManager.mediaTracks?.firstOrNull {
            it.type == MediaTrack.TYPE_AUDIO
        })?.id

        subtitlesTrackId?.let { tracksIds.add(it) }
        audioTrackId?.let { tracksIds.add(it) }
        castManager.setActiveTrackIds(tracksIds)
    }

    fun selectSubtitlesTrack(subtitlesTrack: PlayerTracks) {
        val tracksIds = arrayListOf<Long>()

        // Unlike audio there is no fallback: an unmatched language clears the id, so only the
        // audio track stays active.
        subtitlesTrackId = castManager.mediaTracks?.firstOrNull {
            it.language == subtitlesTrack.language && it.type == MediaTrack.TYPE_TEXT
        }?.id

        audioTrackId?.let { tracksIds.add(it) }
        subtitlesTrackId?.let { tracksIds.add(it) }
        castManager.setActiveTrackIds(tracksIds)
    }

    /** Steps the receiver's queue; nothing happens without a cast session. */
    fun playPrevious() {
        castManager.sessionManager?.currentCastSession?.remoteMediaClient?.queuePrev(null)
    }

    fun playNext() {
        castManager.sessionManager?.currentCastSession?.remoteMediaClient?.queueNext(null)
    }

}
