/*
 * Connects a media3 DefaultTrackSelector to three track dispatchers, one each for audio, video and
 * subtitles. On each track change it rebuilds each selectable track set from the mapped track info
 * and passes it, with the current track, to the matching dispatcher. Subtitles always gain a
 * no-subtitles entry and video gains one adaptive entry. Choices from a dispatcher or the public
 * setters become selector parameters: audio and text by preferred language, video by a size cap or
 * no cap. Video size reports update the aspect ratio and rebuild the adaptive entry, sharing
 * lastVideoSize and adaptiveVideoSelected with the track callback.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.math.Rational
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.bumptech.glide.d_2
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import player.tracks.ExoPlayerAudioTrack
import player.tracks.ExoPlayerSubtitlesTrack
import player.tracks.ExoPlayerVideoTrack
import groups.selectedTrackIndex
import app.livedata.map
import app.player2.mapByIndex as getTrackMappingIndices
import app.player2.getTracksFor
import app.datasource2.VideoTrackPreference
import selector.formats
import com.belmenix.playnow.player.updateParameters
import app.media2.AdaptiveVideoTrack
import track.AudioTrack
import app.media2.NoSubtitlesTrack
import track.SubtitlesTrack
import app.media2.VideoTrack
import app.callbacks2.RendererSource
import app.callbacks2.TrackDispatcher
import app.callbacks2.TrackRenderer

internal class ExoPlayerTrackSelector(
    val player: DefaultTrackSelector,
    private val context: Context,
    trackPreference: VideoTrackPreference?,
) : AnalyticsListener, Player.Listener, RendererSource {

    /**
     * Starts true, so the first track report marks the adaptive entry as current; selectVideoTrack
     * sets it and onTracksChanged reads it.
     */
    private var adaptiveVideoSelected: Boolean = true

    /**
     * Stored as height to width, so first is the height, and onTracksChanged compares it the same
     * way; null until the first size report.
     */
    @get:JvmName("getLastVideoSize")
    var lastVideoSize: Pair<Int?, Int?>? = null

    /**
     * Choices made through this dispatcher come back into selectAudioTrack; when a preference
     * exists, its audioDefault reference is passed along as the default.
     */
    private val audioTrackHolder = TrackDispatcher(
        { selectAudioTrack(it as AudioTrack?) },
        trackPreference?.let { it::audioDefault })

    /**
     * Video gets no default function, so its current entry comes only from onTracksChanged.
     */
    private val videoTrackHolder = TrackDispatcher(
        { selectVideoTrack(it as VideoTrack?) },
        null)

    private val subtitlesTrackHolder = TrackDispatcher(
        { selectSubtitlesTrack(it as SubtitlesTrack?) },
        trackPreference?.let { it::subtitleDefault })

    /**
     * True while the dispatcher's current video track is the adaptive entry; exposed through
     * getPlayState.
     */
    private val videoTrackInfo =
        videoTrackHolder.secondary.map { track ->
            track is AdaptiveVideoTrack
        }

    /**
     * Selection works by language alone, so two audio tracks in one language can't be told apart
     * here; a null track passes a null language.
     */
    private fun selectAudioTrack(value: AudioTrack?) {
        Log.d(TAG, "Select audio track: $value")
        player.updateParameters {
            setPreferredAudioLanguage(value?.language)
        }
    }

    /**
     * Like audio, only the preferred text language is taken from the track.
     */
    private fun selectSubtitlesTrack(value: SubtitlesTrack?) {
        Log.d(TAG, "Select subtitles track: $value")
        player.updateParameters {
            setPreferredTextLanguage(value?.language)
        }
    }

    override fun getPlayState(): LiveData<Boolean> = videoTrackInfo

    override fun getAudioRenderer(): TrackRenderer = audioTrackHolder

    override fun getSubtitleRenderer(): TrackRenderer = subtitlesTrackHolder

    override fun getVideoRenderer(): TrackRenderer = videoTrackHolder

    /**
     * Always null; this source reports no track index.
     */
    override fun getTrackIndex(): Int? = null

    /** The video's aspect ratio (width to height) from the last reported video size. */
    val aspectRatio = MutableLiveData<Rational?>()

    /** Selects a video track; null lifts the size limits (the adaptive choice). */
    fun setVideoTrack(track: VideoTrack?) = selectVideoTrack(track)

    fun setAudioTrack(track: AudioTrack?) = selectAudioTrack(track)

    fun setSubtitleTrack(track: SubtitlesTrack?) = selectSubtitlesTrack(track)

    /**
     * Null or an adaptive track removes any size cap; a fixed track caps the selector at its size,
     * with a missing side unbounded, e.g. width 1280 and no height gives a cap of 1280 by
     * Int.MAX_VALUE. The flag is set here so the next onTracksChanged reports the matching current
     * entry.
     */
    private fun selectVideoTrack(value: VideoTrack?) {
        Log.d(TAG, "Select video track: $value")
        val adaptiveMode = value == null || value is AdaptiveVideoTrack
        adaptiveVideoSelected = adaptiveMode
        player.updateParameters {
            if (adaptiveMode || value == null) {
                clearVideoSizeConstraints()
            } else {
                setMaxVideoSize(value.width ?: Int.MAX_VALUE, value.height ?: Int.MAX_VALUE)
            }
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Without mapped track info there is nothing to list, so the dispatchers keep their last
        // state.
        val trackSelector = player.currentMappedTrackInfo ?: return
        val rendererIndexes = trackSelector.getTrackMappingIndices()

        // Indexed by media3 track type constants, the same values the group filters below use.
        val videoRenderer = rendererIndexes[C.TRACK_TYPE_VIDEO]
        val audioRenderer = rendererIndexes[C.TRACK_TYPE_AUDIO]
        val subtitleRenderer = rendererIndexes[C.TRACK_TYPE_TEXT]

        // Video
        val trackSelection = tracks.groups
        // The playing video format: the first selected video group at its selected track index;
        // null when no group is selected or no index is found.
        val playerVideoTrack = trackSelection
            .filter { group -> group.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO }
            .firstOrNull { group -> group.isSelected }
            ?.let { group -> group.selectedTrackIndex()?.let { index -> group.getTrackFormat(index) } }
            ?.let(::ExoPlayerVideoTrack)

        val videoTrackGroups = trackSelector.getTracksFor(videoRenderer)

        Log.d(TAG, "Adaptive video selected: $adaptiveVideoSelected")
        // Every format in the video renderer's groups becomes a selectable track, whether or not
        // the player picked it.
        val videoTracks = videoTrackGroups
            .flatMap { it.formats() }
            .map(::ExoPlayerVideoTrack)

        Log.d(TAG, "Exo-Selected VideoTrack: $playerVideoTrack")

        // The track matching the last reported video size is the base of the adaptive entry
        val videoTrack = videoTracks.firstOrNull { videoTrack ->
            videoTrack.height == lastVideoSize?.first && videoTrack.width == lastVideoSize?.second
        }
        // The adaptive entry comes from d_2.l given the size-matched track or, failing that, the
        // playing one; the other arguments stay null here and are filled in by onVideoSizeChanged.
        val adaptiveTrack = d_2.l(videoTrack ?: playerVideoTrack, null, null, null, null, null)
        // toSet drops tracks that are equal, so a fixed track equal to another appears once.
        val selectableVideoTracks = (videoTracks + adaptiveTrack).toSet()

        // In adaptive mode the adaptive entry is reported as current; otherwise the player's own
        // track, which may be null.
        val finalVideoTrack = adaptiveTrack.takeIf { adaptiveVideoSelected } ?: playerVideoTrack

        videoTrackHolder(selectableVideoTracks, finalVideoTrack)


        // Audio
        val playerAudioTrack = trackSelection
            .filter { group -> group.mediaTrackGroup.type == C.TRACK_TYPE_AUDIO }
            .firstOrNull { group -> group.isSelected }
            ?.let { group -> group.selectedTrackIndex()?.let { index -> group.getTrackFormat(index) } }
            ?.let(::ExoPlayerAudioTrack)
        val audioTracks = trackSelector
            .getTracksFor(audioRenderer)
            .flatMap { it.formats() }
            .map(::ExoPlayerAudioTrack)
            .toSet()

        audioTrackHolder(audioTracks, playerAudioTrack)


        //Subtitles
        val playerSubtitlesTrack = trackSelection
            .filter { group -> group.mediaTrackGroup.type == C.TRACK_TYPE_TEXT }
            .firstOrNull { group -> group.isSelected }
            ?.let { group -> group.selectedTrackIndex()?.let { index -> group.getTrackFormat(index) } }
            ?.let(::ExoPlayerSubtitlesTrack)

        // NoSubtitlesTrack is always offered, and it becomes the current track whenever no text
        // group is selected.
        val subtitles = trackSelector
            .getTracksFor(subtitleRenderer)
            .flatMap { it.formats() }
            .map(::ExoPlayerSubtitlesTrack)
            .toSet().plus(NoSubtitlesTrack)

        subtitlesTrackHolder(subtitles, playerSubtitlesTrack ?: NoSubtitlesTrack)
    }

    /**
     * For a 1920 by 1080 report this stores 1080 to 1920 and posts an aspect of 1920/1080; a
     * height of 0 posts null rather than dividing by zero. The rest runs only if the dispatcher's
     * track set already holds an adaptive entry.
     */
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        lastVideoSize = height to width
        aspectRatio.postValue(if (height > 0) Rational(width, height) else null)
        Log.d(TAG, "onVideoSizeChanged: $height x $width")
        (videoTrackHolder.primary.value as Set<VideoTrack>?)?.firstOrNull { it is AdaptiveVideoTrack }?.let {
            // Looks for a listed track of exactly the reported size to borrow its bitrate, MIME
            // type and codecs; the nested pair reads as (bitrate, MIME type) then codecs, and all
            // three stay null when nothing matches.
            val scale = videoTrackHolder.primary
                .let { it.value as Set<VideoTrack>? }
                ?.find { videoTrack ->
                    videoTrack.height == height && videoTrack.width == width }
                ?.run {bitrate to mimeType to codecs}
            val secondaryTrack = videoTrackHolder.secondary
            // The new adaptive entry is built from the old one plus the reported width and height.
            val adaptive = d_2.l(it, scale?.first?.first, scale?.first?.second, width, height, scale?.second)
            // Works on a copy: every adaptive entry is removed and the new one added, so the set
            // ends with exactly one before it replaces the dispatcher's set.
            videoTrackHolder.primary.setValue((videoTrackHolder.primary.value as Set<VideoTrack>?)?.toMutableSet()?.apply {
                this.removeIf { item ->
                    item is AdaptiveVideoTrack
                }
                add(adaptive)
            })
            // The current track is replaced only when it was the adaptive entry, so a fixed choice
            // stays as it is.
            if (secondaryTrack.value is AdaptiveVideoTrack) {
                secondaryTrack.setValue(adaptive)
            }
        }
    }

    companion object {
        private const val TAG = "n7.ExoPlayerTracks"
    }
}
