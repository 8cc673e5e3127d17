/*
 * Forwards playback commands to whichever renderer is currently selected, and lets that selection
 * change during playback. Each state getter returns a mediator derived from the selected renderer,
 * so observers stay attached across switches. The manager keeps the last prepared item, its load
 * params, the requested seek position and the play state. setCurrentRenderer uses them to stop the
 * old renderer, prepare the new one, then seek and restore the state. Removing the selected
 * renderer from renderersLive switches to the first one left.
 */
package app.callbacks2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.media3.NpawTrackData
import app.analytics.media3.from
import app.livedata.mapEvents
import app.livedata.mapNonNull
import app.livedata.setValueOnMainThread
import app.livedata.toMediator
import app.util.sendResult
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.session.PlaybackSession
import org.threeten.bp.Duration

class RendererManager() : Renderer {
    /**
     * Set of renderers available for selection; it starts empty, and the observer in init reacts
     * to each change.
     */
    val renderersLive = MutableLiveData<Set<Renderer>>().also { it.setValueOnMainThread(emptySet()) }
    private val currentRendererLive = MutableLiveData<Renderer?>().also { it.setValueOnMainThread(null) }

    /**
     * Last state set by play, pause or stop, or reported by the active renderer; it is reapplied
     * to the next renderer after a switch.
     */
    var currentPlayState: PlayState? = null
    private var requestedPosition: Duration? = null

    /**
     * Item and params of the last prepare call; stop clears both, so a later switch does not
     * reload the item.
     */
    private var currentItem: RenderItem? = null
    private var currentLoadParams: NpawTrackData? = null

    internal val activeRenderer = currentRendererLive.toMediator()
    internal val bufferingState = activeRenderer.mapNonNull { it.buffering }.toMediator()
    private val errorState = activeRenderer.mapNonNull { it.error }.toMediator()
    internal val positionState = activeRenderer.mapNonNull { it.position }.toMediator()
    internal val lengthState = activeRenderer.mapNonNull { it.length }.toMediator()
    internal val progressState = activeRenderer.mapNonNull { it.playState }.toMediator()
    internal val playbackState = activeRenderer.mapNonNull { it.volume }.toMediator()
    private val durationState = activeRenderer.mapNonNull { it.duration }.toMediator()
    internal val videoTracks = TrackDispatcher(activeRenderer.mapEvents<Renderer?, Any?> { it.videoRenderer })
    internal val audioTracks = TrackDispatcher(activeRenderer.mapEvents<Renderer?, Any?> { it.audioRenderer })
    internal val subtitleTracks = TrackDispatcher(activeRenderer.mapEvents<Renderer?, Any?> { it.subtitleRenderer })
    private val rendererInfo = currentRendererLive.mapNonNull { it.position }
    internal val currentItemState = activeRenderer.mapNonNull { it.currentItem }.toMediator()

    val currentRenderer: Renderer?
        get() = currentRendererLive.value

    init {
        // Keeps the active renderer mediator observed.
        activeRenderer.observeForever { }
        // Copies the active renderer's reported state into currentPlayState, so a switch restores
        // what the renderer was doing, not only the last command.
        progressState.observeForever { state -> state?.let { currentPlayState = it as PlayState } }
        renderersLive.observeForever { renderers ->
            val current = currentRenderer
            // Only a selected renderer that was removed triggers a switch; if the set is empty,
            // the selection becomes null.
            if (current != null && current !in renderers) {
                setCurrentRenderer(renderers.firstOrNull())
            }
        }
    }

    override fun getBuffering() = bufferingState
    override fun getError() = errorState
    override fun getDuration() = durationState
    override fun getLength() = lengthState
    override fun getPosition() = positionState
    val rendererPosition get() = rendererInfo
    override fun getVolume() = playbackState
    override fun getVideoRenderer(): TrackRenderer = videoTracks
    override fun getAudioRenderer(): TrackRenderer = audioTracks
    override fun getSubtitleRenderer(): TrackRenderer = subtitleTracks
    /**
     * Returns the literal None when no renderer is active.
     */
    override fun getId(): String = activeRenderer.value?.id ?: "None"
    override fun getPlayState() = progressState
    override fun getTrackIndex(): Int? = currentRenderer?.trackIndex
    override fun getCurrentItem() = currentItemState

    override fun seekTo(position: Duration) {
        // Stored even when no renderer is selected, so the next setCurrentRenderer can still seek
        // to it.
        requestedPosition = position
        currentRenderer?.seekTo(position)
    }

    override fun stop() {
        // The state is recorded before delegating, here and in pause and play, so it survives a
        // renderer switch.
        currentPlayState = PlayState.STOPPED
        currentRenderer?.stop()
        currentItem = null
        currentLoadParams = null
    }

    override fun start() {
        currentRenderer?.start()
    }

    override fun pause() {
        currentPlayState = PlayState.PAUSED
        currentRenderer?.pause()
    }

    override fun release() {
        currentRenderer?.release()
    }

    override fun play() {
        currentPlayState = PlayState.PLAYING
        currentRenderer?.play()
    }

    override fun prepare(
        item: RenderItem,
        playWhenReady: Boolean,
        loadParams: NpawTrackData?,
        session: PlaybackSession?,
        callback: ((Any?) -> Any?)?,
    ) {
        // Recorded before delegating so setCurrentRenderer can load the same item on the next
        // renderer.
        currentItem = item
        currentLoadParams = loadParams
        // With no renderer, null and the callback go to sendResult instead.
        currentRenderer?.prepare(item, playWhenReady, loadParams, session, callback)
            ?: sendResult(null, callback)
    }

    /**
     * Must run on the main thread, since it assigns LiveData.value directly. Example: the old
     * renderer reports 90 s and PLAYING; the saved item is prepared on the new one, which then
     * seeks to 90 s and gets play.
     */
    fun setCurrentRenderer(newRenderer: Renderer?) {
        Log.d(TAG, "Set current renderer: $newRenderer")
        // This is an identity check, so selecting the same instance again neither stops nor
        // reloads it.
        if (currentRenderer === newRenderer) {
            Log.w(TAG, "Renderer already set as current: $newRenderer")
            return
        }

        // Read before the old renderer is stopped; the active renderer's position wins over
        // requestedPosition.
        val currentPosition = currentRenderer?.position?.value as Duration?
        val requestedPosition = requestedPosition
        Log.v(TAG, "Position active: $currentPosition requested: $requestedPosition")
        val position = currentPosition ?: requestedPosition
        // Calls the old renderer's stop, not this.stop, so the saved item and params are kept for
        // the reload.
        currentRenderer?.stop()

        val loadItem = currentItem
        val playState = currentPlayState
        newRenderer?.run {
            if (loadItem != null) {
                Log.d(TAG, "Load $loadItem")
                // Inside run, prepare resolves to newRenderer.prepare; when no params were saved,
                // they are built from the item's playItem.
                val params = currentLoadParams ?: NpawTrackData.from(loadItem.playItem)
                prepare(
                    loadItem,
                    true,
                    params,
                    null,
                ) {
                    // The seek and the state are applied only once the new renderer's prepare
                    // calls back.
                    position?.let { newRenderer.seekTo(it) }
                    applyState(newRenderer, playState)
                }
            } else {
                applyState(newRenderer, playState)
            }
        }
        // The mediators take their values from the new renderer from here on.
        currentRendererLive.value = newRenderer
    }

    internal fun applyState(renderer: Renderer, state: PlayState?) {
        Log.d(TAG, "Apply state $state to $renderer")
        // A null state leaves the renderer as it is.
        when (state) {
            PlayState.PLAYING -> renderer.play()
            PlayState.PAUSED -> renderer.pause()
            PlayState.STOPPED -> renderer.stop()
            else -> Unit
        }
    }

    companion object {
        const val TAG = "acme.RendererManager"
    }
}
