/*
 * Keeps the player's audio, video and subtitle choices in step with a DefaultTrackSelector in both
 * directions. A pick made through a SelectableTracks reaches the selector through the callback
 * that list was built with. The callback turns the pick into a parameter update: preferred
 * language, bitrate caps, and an override found by matching the track's stream id to format ids.
 * Player track changes flow back through onTracksChanged, which rebuilds each list's available and
 * selected values from the selector's mapped track info. Both paths do nothing with renderers
 * while that info is null. The adaptive flag, the bitrate cap and the last video size are shared
 * between the paths.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import android.content.Context
import androidx.lifecycle.LiveData
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.FixedTrackSelection
import com.belmenix.common.lifecycle.map
import com.belmenix.common.math.Rational
import com.belmenix.playnow.player.asTrackGroupList
import com.belmenix.playnow.player.updateParameters
import com.belmenix.playnow.player.trackGroupArrayFormats
import com.belmenix.playnow.player.renderer.SelectableTracks
import com.belmenix.playnow.player.renderer.TrackHolder
import exotrack.AudioTrackImpl
import exotrack.SubtitlesTrackImpl
import exotrack.VideoTrackImpl
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import track.AdaptiveVideoTrack
import track.AudioTrack
import track.AudioTrackUtils
import track.DisabledSubtitlesTrack
import track.SubtitlesTrack
import track.SubtitlesTrackUtils
import track.VideoTrack
import track.VideoTrackFactory
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.video.VideoSize

/**
 * Implements both listener interfaces: video size events come through the analytics callback and
 * track changes through the player callback.
 */
internal class SelectingTrackHolder(
    private val exoPlayerTrackSelector: DefaultTrackSelector,
    private val context: Context,
    private val onVideoTrackChanged: (() -> Unit)? = null
) : AnalyticsListener, Player.Listener, TrackHolder {

    /**
     * Cap requested from outside; null means no cap. Applied to the selector only while video is
     * adaptive.
     */
    private var maxBitrate: Int? = null
    /**
     * Stored as height to width, so first is the height; populateVideoTracks compares it in that
     * order.
     */
    private var videoSize: Pair<Int, Int>? = null

    /**
     * Starts true; selectVideoTrack rewrites it, and populateVideoTracks and
     * constrainMaxBitrateOfAdaptiveVideoStream read it.
     */
    private var adaptive = true

    override val audioTracks = SelectableTracks<AudioTrack>(::selectAudioTrack)

    private val mappedTrackInfo
        get() = exoPlayerTrackSelector.currentMappedTrackInfo

    @Deprecated("Deprecated in Java")
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // Hands the old-style arguments to the VideoSize overload's default handling.
        super<AnalyticsListener>.onVideoSizeChanged(eventTime, VideoSize(width, height))
        videoSize = height to width
        Log.d(TAG, "onVideoSizeChanged: $height x $width")
        // The set's adaptive entries are updated in place, and the same set is assigned again so
        // observers see the new size.
        videoTracks.available.run {
            setValue(value?.onEach {
                if (it is AdaptiveVideoTrack) {
                    it.videoWidth = width
                    it.videoHeight = height
                }
            })
        }
        // Re-assigning an adaptive selection makes aspectRatio map it again with the new
        // dimensions.
        videoTracks.selected.run {
            value?.takeIf { it is AdaptiveVideoTrack }?.let { setValue(it) }
        }
    }

    override fun getMaxBitrate(): Int? {
        return maxBitrate
    }

    /**
     * A null pick clears the language preferences and makes video adaptive with its override
     * removed; it does not fire onVideoTrackChanged.
     */
    fun clearTrackSelection() {
        selectAudioTrack(null)
        selectVideoTrack(null)
        selectSubtitlesTrack(null)
    }

    override val videoTracks = SelectableTracks<VideoTrack>(::selectVideoTrack)

    override val subtitlesTracks = SelectableTracks<SubtitlesTrack>(::selectSubtitlesTrack)

    /**
     * Declared after videoTracks because property initializers run in order and this one reads it.
     */
    override val aspectRatio: LiveData<Rational> =
        videoTracks.selected.map {
            it?.aspectRatio
        }

    fun selectAudioTrack(audioTrack: AudioTrack?) {
        Log.d(TAG, "Select audio track: $audioTrack")
        exoPlayerTrackSelector.updateParameters {
            setPreferredAudioLanguage(audioTrack?.let { AudioTrackUtils.getLocale(it) }?.language)
            // With no track, or one without a bitrate, the audio cap is lifted to
            // Integer.MAX_VALUE.
            setMaxAudioBitrate(audioTrack?.bitrate ?: Integer.MAX_VALUE)
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = mappedTrackInfo
            if (mappedTrackInfo != null) {
                // 1 is ExoPlayer's audio track type
                val audioRenderer = mappedTrackInfo.rendererIndicesByType()[1]
                if (audioRenderer != null) {
                    val trackGroups = mappedTrackInfo.getTrackGroups(audioRenderer)
                    // Pairs each group index with the index of the first format whose id equals
                    // the stream id, dropping groups without one. Example: groups [a, b] and [c]
                    // with stream id c give (0, -1) and (1, 0), leaving (1, 0).
                    val indexPairs = trackGroups
                        .asTrackGroupList()
                        .mapIndexed { dex, it ->
                            dex to it
                                .trackGroupArrayFormats()
                                .indexOfFirst { it.id == audioTrack?.streamId }
                        }
                        .filter { it.second != -1 }
                    // The first matching group wins. With no match no override is set here, and
                    // the selector keeps any it already holds for that renderer.
                    val override = indexPairs.firstOrNull()?.let {
                        DefaultTrackSelector.SelectionOverride(
                            it.first,
                            it.second
                        )
                    }
                    override?.let {
                        setSelectionOverride(
                            audioRenderer,
                            trackGroups,
                            it
                        )
                    }
                }
            }
        }
    }

    fun selectSubtitlesTrack(subtitlesTrack: SubtitlesTrack?) {
        Log.d(TAG, "Select subtitles track: $subtitlesTrack")
        exoPlayerTrackSelector.updateParameters {
            setPreferredTextLanguage(subtitlesTrack?.let { SubtitlesTrackUtils.getLocale(it) }?.language)
            // Only a given track sets whether undetermined-language text may be chosen; a null
            // pick leaves that flag as it was.
            subtitlesTrack?.run {
                setSelectUndeterminedTextLanguage(isForced())
            }
        }
    }

    fun selectVideoTrack(videoTrack: VideoTrack?) {
        Log.d(TAG, "Select video track: $videoTrack")
        // A null pick counts as adaptive, so clearing a selection hands video back to the
        // selector.
        val adaptive = videoTrack is AdaptiveVideoTrack || videoTrack == null
        // Stored before the update because the lambda below reads the field, and later track
        // events and bitrate calls read it too.
        this.adaptive = adaptive
        exoPlayerTrackSelector.updateParameters {
            // Size limits from an earlier fallback are removed on every pick before new ones may
            // be applied.
            clearVideoSizeConstraints()
            setViewportSizeToPhysicalDisplaySize(context, true)
            // Example: with a 2,000,000 cap, an adaptive pick keeps 2,000,000, while a fixed pick
            // lifts it to Integer.MAX_VALUE.
            val bitrate = maxBitrate.takeIf { this@SelectingTrackHolder.adaptive } ?: Integer.MAX_VALUE
            setMaxVideoBitrate(bitrate)
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = mappedTrackInfo
            if (mappedTrackInfo != null) {
                // 2 is ExoPlayer's video track type
                val videoRenderer = mappedTrackInfo.rendererIndicesByType()[2]
                if (videoRenderer != null) {
                    val trackGroups = mappedTrackInfo.getTrackGroups(videoRenderer)
                    if (adaptive) {
                        // Removing the override lets the selector adapt within the bitrate and
                        // viewport limits set above.
                        clearSelectionOverride(videoRenderer, trackGroups)
                    } else {
                        val indexPairs = trackGroups
                            .asTrackGroupList()
                            .mapIndexed { dex, it ->
                                dex to it
                                    .trackGroupArrayFormats()
                                    .indexOfFirst { it.id == videoTrack?.streamId }
                            }
                            .filter { it.second != -1 }
                        val (p, t) = indexPairs.firstOrNull() ?: (null to null)
                        if (p != null && t != null) {
                            setSelectionOverride(
                                videoRenderer,
                                trackGroups,
                                DefaultTrackSelector.SelectionOverride(
                                    p,
                                    t
                                )
                            )
                        } else {
                            Log.w(TAG, "Cannot find matching track for $videoTrack; applying size constraints")
                            // Without a matching format, the selector is limited to the requested
                            // track's size and bitrate so it chooses nothing larger.
                            applyVideoTrackConstraints(this, videoTrack)
                        }
                    }
                }
            }
        }
        // The callback fires only for a concrete pick, after the parameters are updated.
        videoTrack?.let { onVideoTrackChanged?.invoke() }
    }

    private fun applyVideoTrackConstraints(
        parameters: DefaultTrackSelector.Parameters.Builder,
        track: VideoTrack?
    ) {
        // A size limit is set only when both width and height are known; a bitrate limit only when
        // the bitrate is known, replacing the Integer.MAX_VALUE set earlier.
        track?.width?.let { width ->
            track.height?.let { height ->
                parameters.setMaxVideoSize(
                    width,
                    height
                )
            }
        }
        track?.bitrate?.let { parameters.setMaxVideoBitrate(it) }
    }

    private fun populateAudioTracks(track: SelectableTracks<AudioTrack>, trackGroups: List<TrackGroup>, trackSelections: TrackSelection?) {
        // Every format of every group on the renderer is offered, collected into a set.
        track.available.setValue(
            trackGroups
                .flatMap { it.trackGroupArrayFormats() }
                .map { AudioTrackImpl(it) as AudioTrack }
                .toSet()
        )
        // The selection's first format becomes the selected track; no selection gives null.
        track.selected.setValue(
            trackSelections
                ?.getFormat(0)
                ?.let { AudioTrackImpl(it) as AudioTrack }
        )
    }

    private fun populateSubtitlesTracks(track: SelectableTracks<SubtitlesTrack>, trackGroups: List<TrackGroup>, trackSelections: TrackSelection?) {
        track.available.setValue(
            trackGroups
                .flatMap { it.trackGroupArrayFormats() }
                .map { SubtitlesTrackImpl(it) as SubtitlesTrack }
                .toSet()
                .let {
                    // The disabled entry is always offered so subtitles can be turned off.
                    it + DisabledSubtitlesTrack
                }
        )
        // With no text selection, the disabled entry is shown as selected rather than null.
        track.selected.setValue(
            trackSelections
                ?.getFormat(0)
                ?.run { SubtitlesTrackImpl(this) as SubtitlesTrack }
                ?: DisabledSubtitlesTrack
        )
    }

    private fun populateVideoTracks(track: SelectableTracks<VideoTrack>, trackGroups: List<TrackGroup>, trackSelections: TrackSelection?) {
        Log.d(TAG, "Adaptive video selected: $adaptive")
        val selectedTrack = trackSelections
            ?.getFormat(0)
            ?.let { VideoTrackImpl(it) }
        val listTracks = trackGroups
            .flatMap { it.trackGroupArrayFormats() }
            .map { VideoTrackImpl(it) }
        Log.d(TAG, "Exo-Selected VideoTrack: $selectedTrack")
        // A listed track whose dimensions equal the last reported video size is preferred over the
        // selector's own choice as the base for the adaptive entry.
        val newSelectedTrack = listTracks.firstOrNull { it.height == videoSize?.first && it.width == videoSize?.second } ?: selectedTrack
        val adaptiveTrack = VideoTrackFactory.create(newSelectedTrack)
        track.available.setValue(
            (listTracks + adaptiveTrack)
                .toSet()
        )
        // In adaptive mode the adaptive entry is shown as selected; otherwise the selector's
        // concrete track is, which may be null.
        track.selected.setValue(adaptiveTrack.takeIf { adaptive }?.let { it as VideoTrack } ?: selectedTrack)
    }

    /**
     * The player reports the tracks as groups with their selection; the selection is handed on
     * per renderer, as the selector mapped the renderers.
     */
    override fun onTracksChanged(tracks: Tracks) {
        val mappedTrackInfo = mappedTrackInfo ?: return
        // One entry per renderer index: the first selected group of that renderer's type, turned
        // into a fixed selection of its first selected track. A group counts as selected only when
        // one of its tracks is, so the search inside it finds one.
        val selections = Array<TrackSelection?>(mappedTrackInfo.rendererCount) { rendererIndex ->
            tracks.groups
                .firstOrNull { it.type == mappedTrackInfo.getRendererType(rendererIndex) && it.isSelected }
                ?.let { group ->
                    val selectedIndex = (0 until group.length).first { group.isTrackSelected(it) }
                    FixedTrackSelection(group.mediaTrackGroup, selectedIndex)
                }
        }
        // A renderer without a selection keeps a null entry, as the selection array allows.
        @Suppress("UNCHECKED_CAST")
        onTracksChanged(TrackGroupArray.EMPTY, TrackSelectionArray(*(selections as Array<TrackSelection>)))
    }

    /**
     * The group array argument is unused; groups are read per renderer from the mapped info, and
     * selections are indexed by renderer.
     */
    fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        val mappedTrackInfo = mappedTrackInfo ?: return
        // Keys are ExoPlayer track types: 1 audio, 2 video, 3 text
        val renderersIndex = mappedTrackInfo.rendererIndicesByType()
        val videoRenderer = renderersIndex[2]
        val audioRenderer = renderersIndex[1]
        val textRenderer = renderersIndex[3]

        // A missing renderer index gives a null selection, so that list shows no selected track.
        populateVideoTracks(
            videoTracks,
            mappedTrackInfo.trackGroupsOf(videoRenderer),
            videoRenderer?.let(trackSelections::get)
        )

        populateAudioTracks(
            audioTracks,
            mappedTrackInfo.trackGroupsOf(audioRenderer),
            audioRenderer?.let(trackSelections::get)
        )

        populateSubtitlesTracks(
            subtitlesTracks,
            mappedTrackInfo.trackGroupsOf(textRenderer),
            textRenderer?.let(trackSelections::get)
        )
    }

    override fun constrainMaxBitrateOfAdaptiveVideoStream(bitrate: Int?) {
        // Compares the raw argument with the stored, coerced value, so an unchanged cap is not
        // pushed again.
        if (bitrate == this.maxBitrate) {
            return
        }
        // Negative caps are stored as 0.
        this.maxBitrate = bitrate.takeIf { it != null }?.coerceAtLeast(0)
        // When video is not adaptive the cap is only stored, and takes effect on the next adaptive
        // selectVideoTrack.
        if (adaptive) {
            exoPlayerTrackSelector.updateParameters {
                // The selector gets the argument as passed, with null lifted to Int.MAX_VALUE.
                setMaxVideoBitrate(bitrate ?: Int.MAX_VALUE)
            }
        }
        Log.d(TAG, "constrainMaxBitrateOfAdaptiveVideoStream(${bitrate.toString().takeIf { !it.isNullOrEmpty() } ?: "null"})")
    }

    companion object {
        /**
         * Log tag for every message this class writes.
         */
        const val TAG = "n7.ExoPlayerTracks"
    }
}
