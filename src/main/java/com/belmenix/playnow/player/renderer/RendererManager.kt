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
import com.belmenix.common.lifecycle.switchMapFunction
import com.belmenix.common.lifecycle.update
import com.belmenix.common.math.Rational
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import java.util.EnumSet
import org.threeten.bp.Duration

class RendererManager() : Renderer {

    val renderers: MutableLiveData<Set<Renderer>> = MutableLiveData<Set<Renderer>>().apply { safeSetValue(emptySet()) }
    private val currentRenderer: MutableLiveData<Renderer?> = MutableLiveData<Renderer?>().apply { safeSetValue(null) }
    val currentRendererData: LiveData<Renderer?> = currentRenderer.distinct()

    private val loadedItem: LiveData<RenderItem?> = currentRendererData.switchMapFunction { it?.getLoadedItem() }.distinct()
    private val position: LiveData<Duration?> = currentRendererData.switchMapFunction { it?.getPosition() }.distinct()
    private val length: LiveData<Duration?> = currentRendererData.switchMapFunction { it?.getLength() }.distinct()
    private val playStateData: LiveData<PlayState?> = currentRendererData.switchMapFunction { it?.getPlayState() }.distinct()
    private val isLoading: LiveData<Boolean?> = currentRendererData.switchMapFunction { it?.isLoading() }.distinct()
    private val aspectRatio: LiveData<Rational?> = currentRendererData.switchMapFunction { it?.getAspectRatio() }.distinct()
    private val audioTrackSelector: SwitchingTrackSelector<AudioTrack> = SwitchingTrackSelector(currentRendererData.map { it?.getAudioTrackSelector() })
    private val videoTrackSelector: SwitchingTrackSelector<PlayerSettingsItem> = SwitchingTrackSelector(currentRendererData.map { it?.getVideoTrackSelector() })
    private val subtitlesTrackSelector: SwitchingTrackSelector<SubtitleTrack> =
        SwitchingTrackSelector(currentRendererData.map { it?.getSubtitlesTrackSelector() })
    private val error: LiveData<RendererException?> = currentRenderer.switchMapFunction { it?.getError() }

    var currentItem: RenderItem? = null
        private set
    private var playState: PlayState? = null
    private var seekPosition: Duration? = null

    init {
        currentRendererData.observeForever { Log.v(LOG_TAG, "Current renderer: $it") }
        playStateData.observeForever { playState ->
            if (EnumSet.of(PlayState.PLAYING, PlayState.PAUSED, PlayState.STOPPED).contains(playState)) {
                this.playState = playState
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

    override fun load(item: RenderItem, startPlay: Boolean, callback: (Result<Duration?>) -> Unit) {
        currentItem = item
        // Without a renderer the item is still kept for a later switch, and the caller gets
        // success with no duration.
        currentRenderer.value?.load(item, startPlay, callback) ?: callback(Result.success(null))
    }

    override fun seek(position: Duration) {
        // Kept so that a renderer switch can reuse it before any position is reported.
        seekPosition = position
        currentRenderer.value?.seek(position)
    }

    override fun pause() {
        // The intended state is recorded even with no renderer, so it can be applied after a
        // switch.
        playState = PlayState.PAUSED
        currentRenderer.value?.pause()
    }

    override fun play() {
        playState = PlayState.PLAYING
        currentRenderer.value?.play()
    }

    override fun stop() {
        playState = PlayState.STOPPED
        currentRenderer.value?.stop()
    }

    fun registerRenderer(renderer: Renderer) {
        Log.d(LOG_TAG, "Register renderer: $renderer")
        renderers.update {
            it?.plus(renderer) ?: setOf(renderer)
        }
    }

    fun unregisterRenderer(renderer: Renderer) {
        Log.d(LOG_TAG, "Unregister renderer: $renderer")
        renderers.update {
            it?.minus(renderer) ?: emptySet()
        }
    }

    /**
     * Switches playback to another renderer, carrying over the current item, position, play state
     * and audio and subtitle languages. Passing the same instance again does nothing, and null
     * only stops the old renderer.
     */
    fun setCurrentRenderer(newRenderer: Renderer?) {
        Log.d(LOG_TAG, "Set current renderer: $newRenderer")
        if (currentRenderer.value === newRenderer) {
            Log.w(LOG_TAG, "Renderer already set as current: $newRenderer")
            return
        }
        // The old renderer's live position wins over the last requested seek, which only serves
        // when no position has been reported yet.
        val positionActive = currentRenderer.value?.getPosition()?.value
        val positionRequested = seekPosition
        Log.v(LOG_TAG, "Position active: $positionActive requested: $positionRequested")

        val position: Duration? = positionActive ?: positionRequested
        // The old renderer is stopped before the new one loads so that both never play at once.
        currentRenderer.value?.stop()

        // Snapshots taken now, because the load callback may run after later play, pause or load
        // calls have changed these fields.
        val item = currentItem
        val playState = playState

        if (newRenderer != null) {
            var itemLoaded = false
            if (item != null) {
                Log.d(LOG_TAG, "Load $item")
                newRenderer.load(item) {
                    Log.d(LOG_TAG, "Load result: $it")
                    if (it.isSuccess) {
                        // The wanted language comes from whatever track the switching selector
                        // reports when the callback runs. If no new track has that language, null
                        // is passed to selectTrack.
                        val audioTrackDefaultLanguage = audioTrackSelector.value?.let { audioTrack ->
                            AudioTrackUtils.getLanguage(audioTrack)
                        }
                        // observeOnce reacts only to the first track list the new renderer
                        // publishes.
                        newRenderer.getAudioTrackSelector().availableTracks.observeOnce { availableTracks ->
                            val audioTrackToSelect = availableTracks
                                ?.firstOrNull {
                                    AudioTrackUtils.getLanguage(it) == audioTrackDefaultLanguage
                                }
                            // This reads currentItem at callback time, not the snapshot, so a
                            // later load decides the video type.
                            val videoTrackType = VideoTrackType.fromVideoType(this.currentItem?.playItem?.videoType)
                            newRenderer.getAudioTrackSelector().selectTrack(
                                audioTrackToSelect,
                                videoTrackType
                            )
                        }
                        val subtitlesDefaultLanguage = subtitlesTrackSelector.value?.let { subtitlesTrack ->
                            SubtitlesTrackUtils.getLanguage(subtitlesTrack)
                        }
                        newRenderer.getSubtitlesTrackSelector().availableTracks.observeOnce { availableTracks ->
                            val subtitlesTrackToSelect = availableTracks
                                ?.firstOrNull {
                                    SubtitlesTrackUtils.getLanguage(it) == subtitlesDefaultLanguage
                                }
                            val videoTrackType = VideoTrackType.fromVideoType(this.currentItem?.playItem?.videoType)
                            newRenderer.getSubtitlesTrackSelector().selectTrack(
                                subtitlesTrackToSelect,
                                videoTrackType
                            )
                        }
                        if (position != null) {
                            Log.d(LOG_TAG, "Seek to $position")
                            newRenderer.seek(position)
                        }
                    }
                    // The saved state is applied even when loading failed. STOPPED and IDLE are
                    // skipped, so the freshly loaded renderer is not stopped.
                    if (playState !in setOf(PlayState.STOPPED, PlayState.IDLE)) {
                        applyState(newRenderer, playState)
                    }
                }
                itemLoaded = true
            }
            // With no item to load, the state is applied at once, which may stop the new renderer.
            if (!itemLoaded) {
                applyState(newRenderer, playState)
            }
        }

        // Published last, so the derived LiveData only switch once the old renderer is stopped and
        // the new one has started loading.
        currentRenderer.value = newRenderer
    }

    fun applyState(renderer: Renderer, state: PlayState?) {
        Log.d(LOG_TAG, "Apply state $state to $renderer")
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

    override fun getPlayState(): LiveData<PlayState?> = playStateData
    override fun getPosition(): LiveData<Duration?> = position
    override fun getLength(): LiveData<Duration?> = length
    /**
     * Returns NONE_NAME while no renderer is current.
     */
    override fun getId(): String = currentRendererData.value?.getId() ?: NONE_NAME
    override fun isLoading(): LiveData<Boolean?> = isLoading
    override fun getLoadedItem(): LiveData<RenderItem?> = loadedItem
    override fun getAudioTrackSelector(): SwitchingTrackSelector<AudioTrack> = audioTrackSelector
    override fun getVideoTrackSelector(): SwitchingTrackSelector<PlayerSettingsItem> = videoTrackSelector
    override fun getSubtitlesTrackSelector(): SwitchingTrackSelector<SubtitleTrack> = subtitlesTrackSelector
    override fun getAspectRatio(): LiveData<Rational?> = aspectRatio
    override fun getVolume(): Int? = currentRenderer.value?.getVolume()
    override fun setVolume(volume: Int?) {
        currentRenderer.value?.setVolume(volume)
    }
    override fun getError(): LiveData<RendererException?> = error

    companion object {
        const val LOG_TAG = "n7.RendererManager"
        const val NONE_NAME = "None"
    }

}
