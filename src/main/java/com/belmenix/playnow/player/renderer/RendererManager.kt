/*
 * Forwards every Renderer and VolumeControl call to whichever registered renderer is current, and
 * exposes that renderer's LiveData through switchMap so observers follow each switch. The last
 * loaded item, requested play state and seek position are kept here so they can be replayed on a
 * new renderer. When setCurrentRenderer runs, or the active renderer leaves the renderers set, the
 * old renderer is stopped and the new one loads the item, picks audio and subtitle tracks by the
 * old languages, seeks and resumes the play state.
 */
package com.belmenix.playnow.player.renderer

import track.AudioTrack
import track.AudioTrackUtils
import track.PlayerSettingsItem
import track.SubtitleTrack
import track.SubtitlesTrackUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.observeOnce
import com.belmenix.common.lifecycle.safeSetValue
import androidx.lifecycle.switchMap
import com.belmenix.common.lifecycle.update
import com.belmenix.common.math.Rational
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import java.util.EnumSet
import org.threeten.bp.Duration

class RendererManager() : Renderer, VolumeControl {

    /**
     * Starts empty and is only replaced with new sets by registerRenderer and unregisterRenderer;
     * the observer in init reacts to each replacement.
     */
    val renderers: MutableLiveData<Set<Renderer>> = MutableLiveData<Set<Renderer>>().apply { safeSetValue(emptySet()) }
    private val currentRenderer: MutableLiveData<Renderer?> = MutableLiveData<Renderer?>().apply { safeSetValue(null) }
    val currentRendererData: LiveData<Renderer?> = currentRenderer.distinct()

    /**
     * When there is no current renderer the lambda yields null, so switchMap drops the old source
     * and these values keep their last value instead of updating.
     */
    override val loadedItem: LiveData<RenderItem?> = currentRendererData.switchMap { it?.loadedItem }.distinct()
    override val position: LiveData<Duration> = currentRendererData.switchMap { it?.position }.distinct()
    override val length: LiveData<Duration> = currentRendererData.switchMap { it?.length }.distinct()
    private val playStateData: LiveData<PlayState> = currentRendererData.switchMap { it?.playState }.distinct()
    override val isPlaying: LiveData<Boolean> = currentRendererData.switchMap { it?.isPlaying }.distinct()
    override val isLoading: LiveData<Boolean> = currentRendererData.switchMap { it?.isLoading }.distinct()
    override val aspectRatio: LiveData<Rational?> = currentRendererData.switchMap { it?.aspectRatio }.distinct()
    override val audioTrackSelector: SwitchingTrackSelector<AudioTrack> = SwitchingTrackSelector(currentRendererData.map { it?.audioTrackSelector })
    override val videoTrackSelector: SwitchingTrackSelector<PlayerSettingsItem> = SwitchingTrackSelector(currentRendererData.map { it?.videoTrackSelector })
    override val subtitlesTrackSelector: SwitchingTrackSelector<SubtitleTrack> =
        SwitchingTrackSelector(currentRendererData.map { it?.subtitlesTrackSelector })
    override val error: LiveData<RendererException?> = currentRenderer.switchMap { it?.error }

    /** The item of the current renderer, as the player reads it. */
    val renderItem: LiveData<RenderItem?> get() = loadedItem

    override val videoTracks: TrackSelector<PlayerSettingsItem> get() = videoTrackSelector
    override val audioTracks: TrackSelector<AudioTrack> get() = audioTrackSelector
    override val subtitleTracks: TrackSelector<SubtitleTrack> get() = subtitlesTrackSelector

    /**
     * These three values are stored even when no renderer is current, so setCurrentRenderer can
     * replay them onto whichever renderer is chosen next.
     */
    var currentItem: RenderItem? = null
        private set
    private var requestedPlayState: PlayState? = null
    private var seekPosition: Duration? = null

    init {
        currentRendererData.observeForever { Log.v(LOG_TAG, "Current renderer: $it") }
        // Only PLAYING, PAUSED and STOPPED overwrite the request; other states, such as IDLE,
        // leave the last requested state in place.
        playStateData.observeForever { playState ->
            if (EnumSet.of(PlayState.PLAYING, PlayState.PAUSED, PlayState.STOPPED).contains(playState)) {
                this.requestedPlayState = playState
            }
        }
        renderers.observeForever { remote ->
            Log.d(LOG_TAG, "Renderers:")
            remote?.forEach { Log.d(LOG_TAG, "  $it") }
            val current = currentRenderer.value
            // The active renderer was removed, switch to the first one still available
            if (current != null && remote != null && current !in remote) {
                val fallbackRenderer = remote.firstOrNull()
                Log.d(LOG_TAG, "Active renderer $current not present in available renderers, falling back to $fallbackRenderer")
                setCurrentRenderer(fallbackRenderer)
            }
        }
    }

    override fun load(item: RenderItem, reset: Boolean, callback: (Result<Duration?>) -> Unit) {
        currentItem = item
        // With no renderer the callback gets success(null) at once, but currentItem is still set,
        // so a renderer chosen later loads it.
        currentRenderer.value?.load(item, reset, callback) ?: callback(Result.success(null))
    }

    override fun seek(position: Duration) {
        // Kept after playback moves on; setCurrentRenderer uses it only when the old renderer
        // reports no position.
        seekPosition = position
        currentRenderer.value?.seek(position)
    }

    override fun pause() {
        requestedPlayState = PlayState.PAUSED
        currentRenderer.value?.pause()
    }

    override fun play() {
        requestedPlayState = PlayState.PLAYING
        currentRenderer.value?.play()
    }

    override fun stop() {
        requestedPlayState = PlayState.STOPPED
        currentRenderer.value?.stop()
    }

    override fun release() {
        // Only the current renderer is released; registered renderers that are not current are not
        // touched.
        currentRenderer.value?.release()
    }

    fun registerRenderer(renderer: Renderer) {
        Log.d(LOG_TAG, "Register renderer: $renderer")
        renderers.update {
            // Being a set, registering the same renderer twice leaves its contents unchanged.
            it?.plus(renderer) ?: setOf(renderer)
        }
    }

    fun unregisterRenderer(renderer: Renderer) {
        Log.d(LOG_TAG, "Unregister renderer: $renderer")
        renderers.update {
            it?.minus(renderer) ?: emptySet()
        }
    }

    fun setCurrentRenderer(newRenderer: Renderer?) {
        Log.d(LOG_TAG, "Set current renderer: $newRenderer")
        // Compared by identity, so passing the current instance again does nothing: no stop,
        // reload or seek.
        if (currentRenderer.value === newRenderer) {
            Log.w(LOG_TAG, "Renderer already set as current: $newRenderer")
            return
        }
        // Position and track languages must be read before the old renderer is stopped and before
        // currentRenderer changes, because the selectors and position follow the current renderer.
        val positionActive = currentRenderer.value?.position?.value
        val positionRequested = seekPosition
        Log.v(LOG_TAG, "Position active: $positionActive requested: $positionRequested")

        // For example, an old renderer at 90 s gives 90 s; if it reports null or there is none,
        // the last seek, such as 30 s, is used instead.
        val position: Duration? = positionActive ?: positionRequested
        // Languages of the old renderer, read before it is stopped or replaced.
        val audioLanguageActive = audioTrackSelector.currentTrack?.let { audioTrack ->
            AudioTrackUtils.getLanguage(audioTrack)
        }
        val subtitlesLanguageActive = subtitlesTrackSelector.currentTrack?.let { subtitlesTrack ->
            SubtitlesTrackUtils.getLanguage(subtitlesTrack)
        }
        // The old renderer stays current until the end of this method, after the new one has
        // started loading.
        currentRenderer.value?.stop()

        val item = currentItem
        val playState = requestedPlayState

        if (newRenderer != null) {
            var itemLoaded = false
            if (item != null) {
                Log.d(LOG_TAG, "Load $item")
                newRenderer.load(item) {
                    Log.d(LOG_TAG, "Load result: $it")
                    if (it.isSuccess) {
                        // The wanted language comes from the old renderer's track, read before the
                        // switch. If no new track has that language, null
                        // is passed to selectTrack.
                        val audioTrackDefaultLanguage = audioLanguageActive
                        newRenderer.audioTrackSelector.availableTracks.observeOnce { availableTracks ->
                            val audioTrackToSelect = availableTracks
                                ?.firstOrNull {
                                    // If the old renderer had no audio track the wanted language
                                    // is null, so the first track whose language is null is
                                    // chosen.
                                    AudioTrackUtils.getLanguage(it) == audioTrackDefaultLanguage
                                }
                            // Reads currentItem when the tracks arrive rather than the captured
                            // item, so a later load call changes the video type passed here.
                            val videoTrackType = VideoTrackType.fromVideoType(this.currentItem?.playItem?.videoType)
                            newRenderer.audioTrackSelector.selectTrack(
                                audioTrackToSelect,
                                videoTrackType
                            )
                        }
                        val subtitlesDefaultLanguage = subtitlesLanguageActive
                        newRenderer.subtitlesTrackSelector.availableTracks.observeOnce { availableTracks ->
                            val subtitlesTrackToSelect = availableTracks
                                ?.firstOrNull {
                                    SubtitlesTrackUtils.getLanguage(it) == subtitlesDefaultLanguage
                                }
                            val videoTrackType = VideoTrackType.fromVideoType(this.currentItem?.playItem?.videoType)
                            newRenderer.subtitlesTrackSelector.selectTrack(
                                subtitlesTrackToSelect,
                                videoTrackType
                            )
                        }
                        // Seeking and track selection happen only when the load succeeded.
                        if (position != null) {
                            Log.d(LOG_TAG, "Seek to $position")
                            newRenderer.seek(position)
                        }
                    }
                    // Runs after success or failure. A null request is not in this set, so
                    // applyState receives null and does nothing; STOPPED is skipped because the
                    // old renderer was already stopped.
                    if (playState !in setOf(PlayState.STOPPED, PlayState.IDLE)) {
                        applyState(newRenderer, playState)
                    }
                }
                // Set as soon as load is started, not when its callback runs.
                itemLoaded = true
            }
            if (!itemLoaded) {
                // With no item to load, only the play state is applied, STOPPED included.
                applyState(newRenderer, playState)
            }
        }

        // Switching last makes the switchMap values and track selectors follow the new renderer
        // only after its load has been started.
        currentRenderer.value = newRenderer
    }

    fun applyState(renderer: Renderer, state: PlayState?) {
        Log.d(LOG_TAG, "Apply state $state to $renderer")
        // Null and states other than these three, such as IDLE, leave the renderer untouched.
        when (state) {
            PlayState.PLAYING -> renderer.play()
            PlayState.PAUSED -> renderer.pause()
            PlayState.STOPPED -> renderer.stop()
            else -> Unit
        }
    }

    override fun prepare() {
        currentRenderer.value?.prepare()
    }

    override fun reset() {
        currentRenderer.value?.reset()
    }

    override val playState: LiveData<PlayState> get() = playStateData

    /**
     * Falls back to NONE_NAME when no renderer is current.
     */
    override val id: String get() = currentRendererData.value?.id ?: NONE_NAME
    /**
     * Null with no renderer; a volume set while none is current is dropped and, unlike the play
     * state, not replayed after a switch.
     */
    override var volume: Int?
        get() = currentRenderer.value?.volume
        set(volume) {
            currentRenderer.value?.volume = volume
        }

    companion object {
        const val LOG_TAG = "n7.RendererManager"
        const val NONE_NAME = "None"
    }

}
