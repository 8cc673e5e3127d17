package com.belmenix.playnow.player

import android.util.Log
import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.PlaybackProgress
import org.threeten.bp.Duration
import app.analytics.media3.NpawHelper
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.datasource2.EpgFilterFunction
import app.datasource2.PlayerStateProvider
import app.epg.EpgDataHolder
import app.livedata.combineLatest
import app.livedata.combineLatest3
import app.livedata.distinctUntilChanged
import app.livedata.filter
import app.livedata.map
import app.livedata.toMediator
import app.livedata.zip
import app.livedata.zip3
import app.player.PlayerStateCombiner
import app.player.PlaybackController
import app.player.PlayerStateObserver as PlayerStateFunction
import app.playnow.callbacks.ObserverAdapter
import app.playnow.callbacks.SwitchingFunction
import app.serialization2.PlayerStateMapper

/**
 * Each property below is built from ones declared above it; keep that order, since Kotlin runs
 * initializers top to bottom and an earlier one would see null.
 */
class PlayerStateHelper @Suppress("Detekt.LongParameterList") constructor(
    internal val player: PlaybackController,
    internal val npawHelper: NpawHelper,
    val productsDataSource: KeyedDataSource,
    livesDataSource: DataSource,
    epgByProductIdDataSource: KeyedDataSource,
    epgsByLiveIdDataSource: KeyedDataSource,
    val serialsDataSource: KeyedDataSource,
    val episodesDataSource: KeyedDataSource,
) {
    /**
     * Starts false and changes only through setSeekToLiveRequested.
     */
    var seekToLiveRequested: Boolean = false
        private set

    internal val epgSources = EpgDataHolder(epgByProductIdDataSource, epgsByLiveIdDataSource)

    private val livesState = livesDataSource.data.toMediator()

    val playerState = player.playItemData.toMediator().apply {
        // The mapped source is created but not kept
        player.playItemData.filter(PlayerStateMapper(10))
    }

    private val playerStateChanges = playerState
        .map(PlayerStateMapper(11))
        .distinctUntilChanged()
        .toMediator()

    val positionState = player.rendererLive.positionState

    val sessionHolder = player.sessionHolder

    val rankFlow = player.rankFlow.toMediator()

    val positionFlow = player.positionFlow

    val timeshiftConfig = player.timeshiftConfig

    val isPlayingState = player.rendererLive.positionState
    val lengthState = player.rendererLive.lengthState

    /**
     * The helper is handed to the combiner while still being constructed, so properties declared
     * further down are unset until their own initializers run.
     */
    val combinedState = zip3(
        playerState,
        timeshiftConfig,
        positionFlow,
        SwitchingFunction(4, this),
    )
        .toMediator()

    /**
     * Init reads its value, so this state is created whenever the helper is.
     */
    private val epgStateLazy = lazy(PlayerStateProvider(10, this))

    val liveState = playerState
        .map(PlayerStateFunction(this, 3))
        .toMediator()
        .combineLatest(livesState, EpgFilterFunction(6))
        .toMediator()

    // Distinct: each EPG load sets the slot again, and a new programme loads the next one.
    val epgLive = epgSources.currentEpg.distinctUntilChanged().toMediator()

    // The lookups below ask their source for what is missing (PlayerStateCombiner kinds 0-2), so they run before it has a value.
    val productPlayItem = playerState
        .combineLatest(productsDataSource.data.toMediator(), PlayerStateCombiner(this, 0))
        .toMediator()

    val episodePlayItem = productPlayItem
        .combineLatest(episodesDataSource.data.toMediator(), PlayerStateCombiner(this, 1))
        .toMediator()

    private val serialsLive = episodePlayItem
        .combineLatest(serialsDataSource.data, PlayerStateCombiner(this, 2))

    /**
     * serialFilter and serialTab take the same two inputs and differ only in the combining
     * function.
     */
    val serialFilter = episodePlayItem.zip(serialsLive, EpgFilterFunction(8))

    val serialTab = episodePlayItem.zip(serialsLive, EpgFilterFunction(7))

    val epgEpisodes = epgSources.epgState

    val epgTitle = epgLive
        .map(PlayerStateMapper(12))
        .toMediator()

    private val selectedEpgLive = epgTitle
        .map(PlayerStateMapper(13))
        .toMediator()

    val epgStart = epgTitle
        .map(PlayerStateMapper(14))
        .toMediator()

    val bookmarkState = combinedState.zip(selectedEpgLive, PlayerStateCombiner(this, 3)).toMediator()

    val episodeTitle = isPlayingState.zip(bookmarkState, EpgFilterFunction(9)).toMediator()

    val timeshiftStart = positionFlow.zip(selectedEpgLive, PlayerStateCombiner(this, 4))

    val overlayState = episodeTitle.zip(timeshiftStart, PlayerStateCombiner(this, 5))

    // Logs the previous value before storing the new one
    fun setSeekToLiveRequested(seekToLiveRequested: Boolean) {
        Log.d(TAG, "seekToLiveRequested: ${this.seekToLiveRequested}")
        this.seekToLiveRequested = seekToLiveRequested
    }

    /**
     * Must stay after every property it observes, because init blocks run in declaration order
     * with the property initializers.
     */
    init {
        playerStateChanges.observeForever(ObserverAdapter(28, PlayerStateMapper(15)))
        playerState.toMediator().observeForever(ObserverAdapter(28, PlayerStateFunction(this, 0)))
        combineLatest3(playerState, epgLive, epgStateLazy.value, ::Triple)
            .observeForever(ObserverAdapter(28, PlayerStateFunction(this, 1)))
        epgLive.observeForever(ObserverAdapter(28, PlayerStateFunction(this, 2)))
    }

    // The states under the names PlayerViewModel reads them by.
    @Suppress("UNCHECKED_CAST")
    internal val livesLiveData get() = livesState as MediatorLiveData<List<*>?>
    @Suppress("UNCHECKED_CAST")
    internal val playItemLiveData get() = playerState as MediatorLiveData<PlayItem?>
    @Suppress("UNCHECKED_CAST")
    internal val videoTypeLiveData get() = playerStateChanges as MediatorLiveData<Video.Type?>
    @Suppress("UNCHECKED_CAST")
    internal val extEpgLiveData get() = epgLive as MediatorLiveData<ExtEpgItem?>
    @Suppress("UNCHECKED_CAST")
    internal val liveDigestSourceLiveData get() = liveState as MediatorLiveData<SpecLiveDigest?>

    /** The clock the current programme is checked against. */
    internal val currentTime get() = epgStateLazy.value

    /** The renderer's play state. */
    @Suppress("UNCHECKED_CAST")
    internal val playStateLiveData get() = player.rendererManager.progressState as MediatorLiveData<PlaybackProgress.PlayState?>
    internal val bufferingLiveData get() = player.rendererManager.bufferingState
    /** The session's clock (the time the player plays). */
    internal val playerTimeLiveData get() = positionFlow
    internal val timeshiftLiveData get() = timeshiftConfig
    /** The position within the programme on air: the renderer's position plus the stream's offset into it. */
    @Suppress("UNCHECKED_CAST")
    internal val liveStatusLiveData get() = episodeTitle as MediatorLiveData<Duration?>
    internal val liveStateLiveData get() = lengthState
    internal val progressLiveData get() = isPlayingState
    /** The episode played, the previous and the next one of its serial, and the product played. */
    internal val trackingDataLiveData get() = episodePlayItem
    internal val rendererLiveData get() = serialTab
    internal val errorLiveData get() = serialFilter
    @Suppress("UNCHECKED_CAST")
    internal val volumeLiveData get() = productPlayItem as MediatorLiveData<ProductDigest?>
    /** The programme after the one on air. */
    internal val nextEpgItemLiveData get() = epgSources.secondaryEpgItem
    /** The programme's start, its length, the stream's start relative to it, and the live edge relative to it. */
    internal val castAvailableLiveData get() = selectedEpgLive
    internal val castStateLiveData get() = epgStart
    internal val liveStartLiveData get() = bookmarkState
    @Suppress("UNCHECKED_CAST")
    internal val liveEdgeLiveData = (timeshiftStart as MediatorLiveData<Duration?>).also { it.observeForever { } }
    @Suppress("UNCHECKED_CAST")
    internal val isAtLiveEdgeLiveData get() = overlayState as MediatorLiveData<Boolean?>
    /** What a programme position is shifted by to give the renderer's position (the stream's start before the programme's). */
    internal val seekOffsetLiveData = bookmarkState.map { (it as Duration?)?.negated() }.also { it.observeForever { } }

    /** Whether playback was sent to the live edge (PlayerViewModel's seekToLive) or left it. */
    internal fun setAtLiveEdge(atLiveEdge: Boolean) = setSeekToLiveRequested(atLiveEdge)

    companion object {
        private const val TAG = "n7.PlayerStateHelper"
    }
}
