package com.belmenix.playnow.player.renderer

import androidx.lifecycle.LiveData
import com.belmenix.common.math.Rational
import org.threeten.bp.Duration
import track.AudioTrack
import track.PlayerSettingsItem
import track.SubtitleTrack

/**
 * Something that plays a [RenderItem]: the local player or a remote (cast) device. Its state is
 * published as LiveData so that [RendererManager] can follow whichever renderer is current.
 */
interface Renderer : PlaybackControls, PlaybackProgress {
    val id: String

    /** The item loaded last, null before the first load. */
    val loadedItem: LiveData<RenderItem?>
    val isLoading: LiveData<Boolean>
    val aspectRatio: LiveData<Rational?>
    val error: LiveData<RendererException?>

    val audioTrackSelector: TrackSelector<AudioTrack>
    val videoTrackSelector: TrackSelector<PlayerSettingsItem>
    val subtitlesTrackSelector: TrackSelector<SubtitleTrack>

    var volume: Int?

    /**
     * Loads [item]; [callback] gets the start position (null when unknown) or the failure. With
     * [reset] (a new item) the renderer first drops the state of the previous item.
     */
    fun load(item: RenderItem, reset: Boolean = true, callback: (Result<Duration?>) -> Unit)

    /** Readies the renderer for a new load after a stop. */
    fun prepare()

    /** Frees what the renderer holds; it is not used again. */
    fun release()
}
