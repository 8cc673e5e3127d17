/*
 * Drives one shared player for the screens by turning the playback controller, the state helper
 * and the data sources into LiveData the screens observe, and turning the screens' calls into work
 * on the player. Data runs through the chains built in init, from the current channel digest and
 * EPG item to tracking data, guide lists, record and reminder flags and overlay visibility. Calls
 * such as play, loadItem, resume, pause, seekTo, seekToLive and stop go to
 * playerStateHelper.player and its session. The resolver's answers come back through
 * handlePlayItemResult. loadItem does nothing until updateTrackingData has stored tracking data,
 * and audio focus that resume takes on the local renderer is given back by stop.
 */
package com.belmenix.playnow.ui.player

import app.analytics.media3.NpawHelper
import app.analytics.media3.NpawTrackData
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import app.datasource2.EpgQuery
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.Vod
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.dependency.ApiDefinitions
import com.belmenix.playnow.dependency.AudioFocusController
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordViewModel
import com.belmenix.playnow.ui.player.overlay.epg.ExtEpgItemWithContext
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import com.npaw.analytics.video.VideoOptions
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import livedata.EventLiveData
import livedata.SourceLiveData
import app.livedata.combineLatest
import app.livedata.combineLatest3
import app.livedata.combineLatest4
import app.livedata.distinctUntilChanged
import app.livedata.map
import app.livedata.mapNotNull
import app.livedata.toMediator
import app.livedata.zip
import app.livedata.zip3
import unnamed.ExoPlayerRenderer
import com.belmenix.common.lifecycle.observeOnce
import kotlinx.coroutines.flow.MutableStateFlow
import com.belmenix.playnow.api.exception.ProductNotAvailableException
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import app.callbacks2.RendererManager
import app.player.PlayItemResolver
import app.player.PlaybackController
import app.functions.ResultCallback
import app.talvovex.AvailabilityChecker
import app.prefs.SharedPrefValueAdapter
import ratemodule.RateModuleStorage as RateModule
import app.playnow.callbacks.BookmarkRepository
import app.playnow.callbacks.FlagRepository
import playerevent.PlayerEventDetails as TrackingEvent
import tracks.TrackSelection
import app.tv.ui.LiveTvViewModel
import utils.EpgUtils

/**
 * Tag for this class's log lines; loadItem and selectDate log under the helper's, player's and
 * resolver's own tags instead.
 */
private const val TAG = "n7.PlayerVM"

/** LOCAL for the device's own renderer, CAST for any other (a cast receiver). */
private val Any.rendererType get() = if (this is ExoPlayerRenderer) PlayerViewModel.RendererType.LOCAL else PlayerViewModel.RendererType.CAST

/**
 * livesDataSource, allLivesDataSource and integrityChecker are read only in init. The other
 * dependencies stay as properties that the methods below and the screens reach.
 */
class PlayerViewModel(
    playNowApi: PlayNowApi,
    val player: PlaybackController,
    val localRenderer: ExoPlayerRenderer,
    val playItemResolver: PlayItemResolver,
    val playerStateHelper: PlayerStateHelper,
    val preferredTracksRepository: FlagRepository,
    val recordsRepository: BookmarkRepository,
    val reminderRepository: BookmarkRepository,
    val productsDataSource: KeyedDataSource,
    val appConfig: ApiDefinitions?,
    val rentalDataSource: DataSource,
    val epgsByIdDataSource: KeyedDataSource,
    livesDataSource: KeyedDataSource,
    allLivesDataSource: DataSource,
    val audioManager: AudioFocusController,
    val rateModule: RateModule,
    val productAvailabilityResolver: PlayerRelatedDataLoader,
    val sharedPreferences: SharedPreferences,
    val subscriberContextDataSource: DataSource,
    integrityChecker: IntegrityChecker,
    val npawHelper: NpawHelper,
    val samsungDexRepository: FlagRepository,
    val exUpcContextualInfo: DataSource,
    val epgUtil: EpgUtils,
    val mediaAnalytics: SharedPrefValueAdapter?,
    val userLivesDataSource: DataSource,
    val recordViewModel: RecordViewModel,
) : ViewModel() {

    /**
     * Read from rendererTypeLiveData. resume requests audio focus and stop abandons it only when
     * the value is LOCAL, so a cast receiver never touches the device's focus.
     */
    enum class RendererType {
        LOCAL,
        CAST,
    }

    companion object {
        /**
         * Step of skipForward and skipBackward: from a position of 65 s they seek to 75 s or to 55
         * s, and seekTo then applies its live-edge rules.
         */
        val DEFAULT_SEEK_STEP: Duration = Duration.ofSeconds(10)
    }

    /**
     * Told whether a load started; handlePlayItemResult and refreshPlayback route their loadItem
     * answers here.
     */
    var onLoadCompleted: ((Boolean) -> Unit)? = null
    /**
     * Told true when loadItem skips a request whose id and video type both match the helper's
     * current item and forceReload is false.
     */
    var onSameItemRequested: ((Boolean) -> Unit)? = null
    var onLoadFailed: ((Boolean) -> Unit)? = null
    /** Set by PlayerActivity: told true when a session is refused, which closes the player screen. */
    var onPlaybackEvent: ((Boolean) -> Unit)? = null
    /** Set by the mini player (PlayerFragment): run when a VOD item has played to its end, with whether a next episode follows. */
    var onFinished: ((Boolean) -> Unit)? = null
    var analyticsAdapter: SharedPrefValueAdapter? = null
    /**
     * resume compares it with the clock to decide whether the NPAW session restarts, then sets it
     * back to null.
     */
    var lastPausedAt: Instant? = null
    /**
     * Backing field of playerLaunchRequested.
     */
    var isResumed = false
    var isAudioFocusHeld = false
    var isSeekPending = false
    /** Set when a transient focus loss paused playing media; the focus gain then resumes it. */
    private var resumeOnFocusGain = false
    /**
     * loadItem sets it before its same-item check, so it holds the last item asked for even when
     * that load was skipped or never started. refreshPlayback reloads it.
     */
    var currentPlayItem: PlayItem? = null
    /**
     * Backing field of isPlayerVisible.
     */
    var isStarted = false
    var isMuted = false
    /** The tracked item's position as the live description last read it. */
    var descriptionPosition: Duration? = null

    val allLivesLiveData: LiveData<*>
    val playbackStateLiveData: MutableLiveData<*>
    val liveDigestsLiveData: MediatorLiveData<List<SpecLiveDigest>?>
    val epgItemsResolver: LiveTvViewModel
    val remindersLiveData: LiveData<Map<Long, Reminder>?>
    val recordsLiveData: LiveData<List<RecordItem>?>
    val subscriberContextLiveData: MediatorLiveData<*>
    val rentalsLiveData: LiveData<*>
    val purchasedLiveData: MediatorLiveData<Any?>
    val overlayEpgItemsLiveData: MediatorLiveData<Any?>
    val playStateLiveData: MediatorLiveData<Video.Type?>
    val playProgressLiveData: MediatorLiveData<PlaybackProgress.PlayState?>
    val bufferingLiveData: MediatorLiveData<*>
    /**
     * The state the user asked for: pause posts PAUSED unless keepState is true, and resume posts
     * PLAYING. Both use postValue, so the value changes later, on the main thread.
     */
    val progressStateLiveData: MutableLiveData<PlaybackProgress.PlayState>
    /**
     * The same object as progressStateLiveData, not a copy.
     */
    val progressStateMirror: MutableLiveData<PlaybackProgress.PlayState>
    val playerTimeLiveData: MediatorLiveData<*>
    val epgTrackingSource: TrackSelection
    val timeshiftAvailableLiveData: MediatorLiveData<*>
    val liveStatusLiveData: MediatorLiveData<Duration?>
    val liveStateLiveData: MediatorLiveData<*>
    val currentPlayItemLiveData: MediatorLiveData<PlayItem?>
    val currentExtEpgLiveData: MediatorLiveData<ExtEpgItem?>
    val currentLiveDigestLiveData: MediatorLiveData<Long?>
    val currentSpecLiveDigestLiveData: MediatorLiveData<SpecLiveDigest?>
    val trackingDataLiveData: MediatorLiveData<*>
    val rendererLiveData: MediatorLiveData<*>
    val volumeLiveData: MediatorLiveData<ProductDigest?>
    val errorLiveData: MediatorLiveData<*>
    val trackSelectionSource: SourceLiveData
    val epgListLiveData: MediatorLiveData<List<ExtEpgItem>?>
    val epgOverlayLiveData: MediatorLiveData<List<ExtEpgItemWithContext>?>
    val isRecordingLiveData: MediatorLiveData<Boolean>
    val seekAvailableLiveData: MediatorLiveData<Boolean?>
    val isLiveLiveData: MediatorLiveData<Boolean>
    val dexModeLiveData: MutableLiveData<Boolean>
    val dexAvailableLiveData: MediatorLiveData<*>
    val fullscreenLiveData: MutableLiveData<Boolean>
    val errorMessageLiveData: MutableLiveData<Throwable>
    val currentRecordLiveData: MediatorLiveData<RecordItem?>
    val recordLiveData: MediatorLiveData<Boolean>
    val rendererTypeLiveData: MediatorLiveData<RendererType?>
    val castAvailableLiveData: MediatorLiveData<*>
    val castStateLiveData: MediatorLiveData<*>
    val castDeviceLiveData: MediatorLiveData<Duration?>
    val controlsVisibleLiveData: MediatorLiveData<Boolean>
    val subtitlesLiveData: MediatorLiveData<Boolean?>
    val playerOptionsLiveData: MediatorLiveData<*>
    val epgSelectionLiveData: MediatorLiveData<*>
    val trackingEventSource: EventLiveData
    val nextEpgLiveData: MediatorLiveData<Boolean>
    val previousEpgLiveData: MediatorLiveData<Boolean>
    val dallaVanStateLiveData: MediatorLiveData<Boolean>
    val epgDateLiveData: MediatorLiveData<Long?>
    val overlayVisibleLiveData: MediatorLiveData<Boolean>
    val epgDaysLiveData: MediatorLiveData<List<Any>?>
    val epgDaysSourceLiveData: MediatorLiveData<Any>
    val epgDaysMappedLiveData: MediatorLiveData<Any>
    val audioFocusSource: RendererManager
    val afChangeListener: AudioManager.OnAudioFocusChangeListener
    val seekRequestLiveData: MutableLiveData<Any?>
    val pendingRequestLiveData: MutableLiveData<Boolean>
    /**
     * Analytics metadata of the item played; only updateTrackingData writes it. loadItem returns
     * without loading while it is null, and resume reads it to build the NPAW options.
     */
    val trackingDataSource: MutableLiveData<NpawTrackData>
    val pendingMetadataLiveData: MediatorLiveData<Boolean>
    val recordingStateLiveData: MediatorLiveData<Reminder?>
    val recordingStatusLiveData: MediatorLiveData<Boolean>

    init {
        allLivesLiveData = allLivesDataSource.data
        playbackStateLiveData = player.rendererState
        // Keeps only the SpecLiveDigest entries of the helper's channel list; a null list stays
        // null.
        liveDigestsLiveData = playerStateHelper.livesLiveData.map { lives ->
            lives?.filterIsInstance<SpecLiveDigest>()
        }
        epgItemsResolver = LiveTvViewModel(livesDataSource, epgsByIdDataSource)
        remindersLiveData = reminderRepository.data as LiveData<Map<Long, Reminder>?>
        // The repository holds a map; its RecordItem values become a list, and a null map gives
        // null.
        recordsLiveData = recordsRepository.data.map { (it as Map<*, *>?)?.values?.filterIsInstance<RecordItem>() }
        subscriberContextLiveData = subscriberContextDataSource.data.distinctUntilChanged()
        rentalsLiveData = rentalDataSource.data
        purchasedLiveData = MediatorLiveData()
        val purchases = MediatorLiveData<Any?>()
        // overlayEpgItemsLiveData takes the latest emission of purchasedLiveData or of the
        // rentals, whichever came last, rather than a merge of both.
        purchases.addSource(purchasedLiveData) { purchases.value = it }
        purchases.addSource(rentalsLiveData) { purchases.value = it }
        overlayEpgItemsLiveData = purchases
        playStateLiveData = playerStateHelper.videoTypeLiveData
        playProgressLiveData = playerStateHelper.playStateLiveData
        bufferingLiveData = playerStateHelper.bufferingLiveData
        progressStateLiveData = MutableLiveData()
        progressStateMirror = progressStateLiveData
        MutableLiveData<Any?>()
        playerTimeLiveData = playerStateHelper.playerTimeLiveData
        epgTrackingSource = TrackSelection(player.rendererTracks, preferredTracksRepository)
        timeshiftAvailableLiveData = playerStateHelper.timeshiftLiveData
        liveStatusLiveData = playerStateHelper.liveStatusLiveData
        liveStateLiveData = playerStateHelper.liveStateLiveData
        playerStateHelper.progressLiveData
        currentPlayItemLiveData = playerStateHelper.playItemLiveData
        currentExtEpgLiveData = playerStateHelper.extEpgLiveData
        val liveSource = playerStateHelper.liveDigestSourceLiveData
        // Repeated digests are dropped and a null liveId emits nothing, so the value keeps the
        // last channel id after the live source turns null.
        currentLiveDigestLiveData = liveSource.distinctUntilChanged().mapNotNull { it?.liveId }
        // Recomputed when any of the three sources emits. It looks the id up in the channel list
        // as it stands at that moment, so a list that arrives later is not seen until one of the
        // three emits again. For example, liveId 42 gives the SpecLiveDigest whose id is 42, or
        // null.
        currentSpecLiveDigestLiveData = combineLatest3(
            liveSource,
            currentExtEpgLiveData,
            currentLiveDigestLiveData
        ) { _, _, liveId ->
            liveDigestsLiveData.value?.find { it.id == liveId }
        }
        trackingDataLiveData = playerStateHelper.trackingDataLiveData
        rendererLiveData = playerStateHelper.rendererLiveData
        volumeLiveData = playerStateHelper.volumeLiveData
        errorLiveData = playerStateHelper.errorLiveData
        trackSelectionSource = playerStateHelper.nextEpgItemLiveData
        // Converts each ComplexEpg to an ExtEpgItem and keeps those of the channel in
        // currentLiveDigestLiveData. The channel is read when the resolver emits, so a channel
        // change alone does not filter the list again.
        epgListLiveData = epgItemsResolver.currentEpg
            .map { (it as List<*>?)?.map { epg -> (epg as ComplexEpg).asExtEpgItem() } }
            .map { items -> items?.filter { it.liveId == currentLiveDigestLiveData.value } }
            .distinctUntilChanged()
        val overlay = MediatorLiveData<List<ExtEpgItemWithContext>?>()
        // Each of the three sources rebuilds the whole overlay list from the current values of all
        // three.
        overlay.addSource(epgListLiveData) { buildEpgOverlayItems(overlay) }
        overlay.addSource(recordViewModel.records) { buildEpgOverlayItems(overlay) }
        overlay.addSource(remindersLiveData) { buildEpgOverlayItems(overlay) }
        epgOverlayLiveData = overlay
        // True while the player's liveItemFlow holds an item, false when it holds null.
        isRecordingLiveData = player.liveItemFlow.distinctUntilChanged().map { it != null }
        // True once a channel digest has been resolved for the item played.
        seekAvailableLiveData = currentSpecLiveDigestLiveData.map { it != null }
        // Evaluated only when the digest changes: true when a digest exists and the helper's
        // current item is LIVE, and the current item is read at that moment.
        isLiveLiveData = currentSpecLiveDigestLiveData.distinctUntilChanged().map { live ->
            live != null && currentPlayItemLiveData.value?.videoType == Video.Type.LIVE
        }
        dexModeLiveData = MutableLiveData(false)
        dexAvailableLiveData = samsungDexRepository.data.distinctUntilChanged()
        fullscreenLiveData = MutableLiveData(false)
        // Starts with a message-less Throwable instead of null, so observers get a value at once.
        errorMessageLiveData = MutableLiveData(Throwable(null as String?))
        // The record whose epgId is the current EPG item's id, or null when no record matches.
        currentRecordLiveData = zip(currentExtEpgLiveData, recordsLiveData) { epg, records ->
            records?.find { it.epgId == epg?.id }
        }
        recordLiveData = currentRecordLiveData.map { it != null }
        // A null renderer maps to null, any ExoPlayerRenderer to LOCAL, and any other renderer to
        // CAST.
        rendererTypeLiveData = player.rendererDuration.map { it?.rendererType }
        castAvailableLiveData = playerStateHelper.castAvailableLiveData
        castStateLiveData = playerStateHelper.castStateLiveData
        val liveStart = playerStateHelper.liveStartLiveData
        castDeviceLiveData = playerStateHelper.liveEdgeLiveData
        // True only when the timeshift, live-start and live-edge values are all non-null.
        controlsVisibleLiveData = zip3(
            timeshiftAvailableLiveData,
            liveStart,
            castDeviceLiveData
        ) { timeshift, start, edge ->
            timeshift != null && start != null && edge != null
        }
        // The helper's at-live-edge flag under this name; resume skips seekToLive when it is true.
        subtitlesLiveData = playerStateHelper.isAtLiveEdgeLiveData
        playerOptionsLiveData = player.rankFlow
        epgSelectionLiveData = epgItemsResolver.channelsLive
        trackingEventSource = localRenderer.events
        // True when the renderer is local and an item is loaded. It is not exposed, and the
        // observeForever below only keeps it active.
        val localPlaybackLiveData = zip(
            rendererTypeLiveData.map { it == RendererType.LOCAL }.distinctUntilChanged(),
            currentPlayItemLiveData
        ) { isLocal, playItem ->
            isLocal == true && playItem != null
        }.distinctUntilChanged()
        // Timeshift availability of the current channel, checked against the contextual info. The
        // EPG item and the seek flag only make it recompute, and a missing channel or missing info
        // gives false.
        nextEpgLiveData = combineLatest4(
            currentSpecLiveDigestLiveData,
            currentExtEpgLiveData,
            exUpcContextualInfo.data,
            seekAvailableLiveData
        ) { live, _, info, _ ->
            live != null && info != null && live.checkTimeshiftAvailable(info as AvailabilityChecker)
        }.distinctUntilChanged()
        // True when any record matches the current EPG item's id; a null record list gives false.
        previousEpgLiveData = combineLatest(currentExtEpgLiveData, recordsLiveData) { epg, records ->
            records?.any { it.epgId == epg?.id }
        }.distinctUntilChanged().map { it == true }
        // True only while the subscriber context, the EPG item and the channel digest are all
        // non-null.
        dallaVanStateLiveData = zip3(
            subscriberContextLiveData,
            currentExtEpgLiveData,
            currentSpecLiveDigestLiveData
        ) { context, epg, live ->
            context != null && epg != null && live != null
        }.distinctUntilChanged()
        // Holds the current EPG item's id.
        epgDateLiveData = currentExtEpgLiveData.map { it?.id }
        // Joins status and state as a pair, so a repeat of both together is dropped.
        val liveStatusStateLiveData = zip(liveStatusLiveData, liveStateLiveData) { status, state ->
            status to state
        }.distinctUntilChanged()
        // True when there is no error and DeX mode is off; the status and state pair only makes it
        // recompute.
        overlayVisibleLiveData = zip3(
            errorLiveData,
            liveStatusStateLiveData,
            dexModeLiveData
        ) { error, _, dexMode ->
            error == null && dexMode != true
        }.distinctUntilChanged()
        epgDaysLiveData = epgItemsResolver.daysLiveData.toMediator() as MediatorLiveData<List<Any>?>
        // The first entry of the guide's day list; an empty or null list emits nothing.
        epgDaysSourceLiveData = epgDaysLiveData.mapNotNull { it?.firstOrNull() }
        epgDaysMappedLiveData = epgDaysSourceLiveData.mapNotNull { it }
        audioFocusSource = player.rendererManager
        // A permanent or transient focus loss pauses playback, and the focus gain resumes what a
        // transient loss paused. Ducking is left to the system.
        afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Read before pause. Any state other than PAUSED counts as playing, including no
                // state yet.
                val wasPlaying = progressStateLiveData.value != PlaybackProgress.PlayState.PAUSED
                pause(false)
                // Set after pause because pause clears the flag; a permanent loss always leaves it
                // false.
                resumeOnFocusGain = wasPlaying && focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && resumeOnFocusGain) {
                // resume clears the flag, so a second focus gain does not resume again.
                resume()
            }
        }
        seekRequestLiveData = MutableLiveData(null)
        pendingRequestLiveData = MutableLiveData(false)
        trackingDataSource = MutableLiveData()

        // Observed forever so that the derived sources stay active for the whole lifetime of the view model.
        playerTimeLiveData.observeForever { }
        currentPlayItemLiveData.observeForever { }
        currentLiveDigestLiveData.observeForever { }
        // Each non-null channel digest or EPG item rewrites trackingDataSource, so the source that
        // emitted last decides the analytics metadata.
        currentSpecLiveDigestLiveData.observeForever { live ->
            if (live != null) {
                updateTrackingData(live)
            }
        }
        currentExtEpgLiveData.observeForever { epg ->
            if (epg != null) {
                updateTrackingData(epg)
            }
        }
        // The channel and the day of its programme make the guide query the EPG lists read (the
        // channel once: the lives load it starts makes it emit again).
        currentSpecLiveDigestLiveData.distinctUntilChanged().observeForever { PlayerEventHandler(this, 1)(it) }
        currentExtEpgLiveData.observeForever { PlayerEventHandler(this, 2)(it) }
        trackSelectionSource.observeForever { }
        trackingDataLiveData.observeForever { }
        volumeLiveData.observeForever { }
        rendererLiveData.observeForever { }
        errorLiveData.observeForever { }
        seekRequestLiveData.observeForever { }
        localPlaybackLiveData.observeForever { }
        seekAvailableLiveData.observeForever { }
        liveStatusStateLiveData.observeForever { }
        timeshiftAvailableLiveData.observeForever { }

        // Only logs the integrity result; nothing here acts on it.
        AppLogger.instance.d(TAG, "Is device safe: " + integrityChecker.deviceIsSafe, null)

        val source1 = currentSpecLiveDigestLiveData
        val source2 = currentExtEpgLiveData
        val source3 = subscriberContextLiveData
        val source4 = seekAvailableLiveData
        @Suppress("UNCHECKED_CAST")
        val source5 = userLivesDataSource.data as LiveData<List<ILiveDigest>?>
        // Only live and userLives decide the result: true when a user live has the digest's id.
        // With user lives 5 and 7 and a digest with id 7 the answer is true; with no digest it is
        // false. The other parameters exist so each source can pass its own new value.
        fun isUserLive(
            live: SpecLiveDigest?,
            epg: ExtEpgItem?,
            context: Any?,
            seekAvailable: Boolean?,
            userLives: List<ILiveDigest>?
        ): Boolean = userLives?.any { it.id == live?.id } == true
        val combined = MediatorLiveData<Boolean>()
        // Each source recomputes with its own fresh value and the others' current values, so the
        // result does not wait for all five sources.
        combined.addSource(source1) {
            combined.value = isUserLive(it, source2.value, source3.value, source4.value, source5.value)
        }
        combined.addSource(source2) {
            combined.value = isUserLive(source1.value, it, source3.value, source4.value, source5.value)
        }
        combined.addSource(source3) {
            combined.value = isUserLive(source1.value, source2.value, it, source4.value, source5.value)
        }
        combined.addSource(source4) {
            combined.value = isUserLive(source1.value, source2.value, source3.value, it, source5.value)
        }
        combined.addSource(source5) {
            combined.value = isUserLive(source1.value, source2.value, source3.value, source4.value, it)
        }
        pendingMetadataLiveData = combined.distinctUntilChanged()
        // The reminder set for the current EPG item, if any; recordingStatusLiveData is true
        // exactly when one exists.
        recordingStateLiveData = combineLatest(currentExtEpgLiveData, remindersLiveData) { epg, reminders ->
            reminders?.values?.find { it.epgItemId == epg?.id }
        }.distinctUntilChanged()
        recordingStatusLiveData = recordingStateLiveData.map { it != null }
    }

    /** [handlePlayItemResult] in the form the resolver calls back. */
    private val playItemCallback = object : ResultCallback {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(result: Result<*>): Any? = handlePlayItemResult(result as Result<PlayItem>)
    }

    /**
     * On success the item is loaded without forceReload, so a request for the item already playing
     * ends in onSameItemRequested. Any failure other than ProductNotAvailableException is only
     * logged.
     */
    internal fun handlePlayItemResult(result: Result<PlayItem>) {
        if (result.isSuccess) {
            loadItem(result.getOrThrow(), false) { success -> onLoadCompleted?.invoke(success) }
        } else {
            val exception = result.exceptionOrNull()
            AppLogger.instance.d(TAG, "Handle play item failed: $exception", null)
            // A product the subscriber lacks asks MainActivity to offer its purchase.
            if (exception is ProductNotAvailableException) {
                purchaseRequired.value = true
                playbackEvents.value = true
            }
        }
    }

    /**
     * Each ExtEpgItem gets four flags from the clock and the current records and reminders. A
     * recorded programme on air now is marked on, not ended or upcoming. The reminder flag is set
     * only for programmes not yet started. A null list gives null.
     */
    internal fun buildEpgOverlayItems(target: MediatorLiveData<List<ExtEpgItemWithContext>?>) {
        val items = epgListLiveData.value
        target.value = items?.map { item ->
            val isRecordedAndEnded = isRecorded(item.id) && item.hasEnded(Instant.now())
            val isRecordedAndOn = isRecorded(item.id) && item.isOn(Instant.now())
            val isRecordedAndUpcoming = isRecorded(item.id) &&
                !item.hasEnded(Instant.now()) &&
                !item.hasStarted(Instant.now())
            val reminder = remindersLiveData.value?.values?.find { it.epgItemId == item.id }
            val hasUpcomingReminder = reminder != null &&
                !item.hasEnded(Instant.now()) &&
                !item.hasStarted(Instant.now())
            ExtEpgItemWithContext(item, isRecordedAndOn, isRecordedAndEnded, isRecordedAndUpcoming, hasUpcomingReminder)
        }
    }

    /**
     * Prefers the helper's next EPG item. Otherwise it takes the item after the one whose id
     * matches the current play item, wrapping around: with three items and the match at index 2,
     * (2 + 1) % 3 = 0 gives the first. A one-item list returns that item, and no match gives null.
     */
    fun getNextEpgItem(): ExtEpgItem? {
        var next = trackSelectionSource.value as ExtEpgItem?
        if (next == null) {
            val items = epgListLiveData.value
            if (items != null) {
                val current = items.find { item ->
                    val playItem = currentPlayItemLiveData.value
                    playItem != null && item.id == playItem.id
                }
                if (current != null) {
                    val candidate = items.getOrNull((items.indexOf(current) + 1) % items.size)
                    if (candidate != null) {
                        next = candidate
                    }
                }
            }
        }
        return next
    }

    /**
     * Reads the by-id source's map as it stands now. A missing map or channel gives null, and so
     * does a list where no programme is on air at this moment.
     */
    fun getCurrentEpg(liveId: Long): IEpgItem? {
        @Suppress("UNCHECKED_CAST")
        val epgs = (epgsByIdDataSource.data.value as Map<Long, List<IEpgItem>>?)?.get(liveId) ?: return null
        return epgs.find { it.isOn(Instant.now()) }
    }

    /**
     * Builds the NPAW metadata by kind, and the first matching branch wins. Channels take title,
     * duration and genre from their current programme and use their own title as the channel. EPG
     * items look their channel up in the channel list. VOD kinds add a rental price. Unknown kinds
     * get only the basic fields.
     */
    fun updateTrackingData(item: ProductDigest) {
        val logger = AppLogger.instance
        logger.d(TAG, item.toString(), null)
        val trackData: NpawTrackData
        if (item is SpecLiveDigest || item is LiveDigest) {
            val epg = getCurrentEpg(item.entityId)
            // A digest that is not an ILiveDigest counts as a non-barker channel, so isLive ends
            // up true.
            val digest = item as? ILiveDigest
            trackData = NpawTrackData(
                productId = item.entityId,
                title = epg?.title,
                duration = epg?.duration,
                genre = epg?.genres?.joinToString(),
                channel = item.title,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = !(digest?.barkerChannel == true),
            )
        } else if (item is ComplexEpg || item is EpgItem || item is ExtEpgItem) {
            // No liveId, or a channel missing from the list, leaves the channel name null and
            // isLive true.
            val live = liveDigestsLiveData.value?.find {
                val liveId = (item as IEpgItem).liveId
                liveId != null && it.id == liveId
            }
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.title,
                duration = item.duration,
                genre = item.genres?.joinToString(),
                channel = live?.title,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = !(live?.barkerChannel == true),
            )
        } else if (item is Vod || item is Tvod || item is VodDigest || item is TvodDigest) {
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.title,
                duration = item.duration,
                genre = item.genres?.joinToString(),
                price = item.schedules?.selectItemToBeRented()?.priceWithVat,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = false,
            )
        } else if (item is VodEpisode) {
            // An episode reports its serial's title as the title and its own title as
            // episodeTitle.
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.serial.title,
                duration = item.duration,
                genre = item.genres.joinToString(),
                price = item.schedules.selectItemToBeRented()?.priceWithVat,
                season = item.season.number.toString(),
                episodeTitle = item.title,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = false,
            )
        } else if (item is VodEpisodeDigest) {
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.serial?.title,
                duration = item.duration,
                genre = item.serial?.genres?.joinToString(),
                price = item.schedules.selectItemToBeRented()?.priceWithVat,
                season = item.seasonNumber.toString(),
                episodeTitle = item.title,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = false,
            )
        } else if (item is VodSerial) {
            // Besides tracking the serial, it waits for the first non-null product from
            // volumeLiveData and tracks that once, so a later product replaces the serial's data.
            volumeLiveData.mapNotNull { it }.observeOnce { product -> product?.let { updateTrackingData(it) } }
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.title,
                duration = item.duration,
                genre = item.genres.joinToString(),
                price = item.schedules.selectItemToBeRented()?.priceWithVat,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = false,
            )
        } else if (item is GenericProduct) {
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.title,
                duration = item.duration,
                genre = item.genres.joinToString(),
                price = item.schedules.selectItemToBeRented()?.priceWithVat,
                videoTrackType = VideoTrackType.fromEntityType(item.type),
                isLive = false,
            )
        } else {
            logger.d(TAG, "Tracking Data: Unknown Video Type, setting basic data", null)
            // No price and no season are set, and isLive keeps NpawTrackData's default.
            trackData = NpawTrackData(
                productId = item.entityId,
                title = item.title,
                duration = item.duration,
                genre = item.genres?.joinToString(),
                videoTrackType = VideoTrackType.fromEntityType(item.type),
            )
        }
        // A direct LiveData write, so callers must be on the main thread; the observers in init
        // and seekToLive call it there.
        trackingDataSource.value = trackData
        AppLogger.instance.d(TAG, "Tracking Data: $trackData", null)
    }

    /** True while PlayerActivity is on screen (it sets [isStarted]); MainActivity then only swaps the item. */
    var isPlayerVisible: Boolean
        get() = isStarted
        set(value) { isStarted = value }

    /** Whether PlayerActivity is in picture-in-picture; PlayerStateObserver keeps it current. */
    val isInPictureInPicture = MutableLiveData(false)

    /** Set by MainActivity just before it opens PlayerActivity for a resolved item; PlayerActivity reads it as [isResumed]. */
    var playerLaunchRequested: Boolean
        get() = isResumed
        set(value) { isResumed = value }

    /** PlayerActivity runs in a desk UI mode (DeX). */
    var isAndroidTV = false

    /** Set when PlayerActivity stops while playback was not stopped by the user; it reloads on its return. */
    var forceRestartPlaybackOnForeground = false

    /** PlayerActivity's "roaming_last_time_checked" preference, kept across its instances. */
    var roamingLastCheckedPreference: SharedPrefValueAdapter? = null

    /** A request to close PlayerActivity; it sets the flag back to false before finishing. */
    val finishRequested = MutableLiveData<Boolean?>(false)

    /** Whether the user left playback running: the renderer is playing or buffering. */
    val userNotStopped: LiveData<Boolean> = playProgressLiveData.map {
        // PAUSED, COMPLETED and no state map to false. The forever observer keeps the mapping
        // active, so its value is current when read.
        it == PlaybackProgress.PlayState.PLAYING || it == PlaybackProgress.PlayState.BUFFERING
    }.also { it.observeForever { } }

    /** The renderer's error as a PlayerException; PlayerActivity reports it and clears it when it goes. */
    val playerErrorLiveData = MediatorLiveData<PlayerException?>().apply {
        // A null error clears the value; otherwise the error is converted with the player's
        // toPlayerException.
        addSource(player.rendererManager.error) { value = (it as Throwable?)?.let { e -> with(player) { e.toPlayerException() } } }
    }

    /** Whether a next episode follows the one played. */
    val seasonsAndEpisodesCount: LiveData<Boolean> = errorLiveData.map { it != null }

    /** Whether the item played is an EPG programme. */
    val currentPlayItemProgram: LiveData<Boolean> = playStateLiveData.map { it == Video.Type.EPG_ITEM }

    /** Whether an EPG programme goes with the item played (a VOD item then also gets the live overlay). */
    val packageAccessDetails: LiveData<Boolean> = currentExtEpgLiveData.map { it != null }

    /** The next-episode button: a next episode, playback completed, not in picture-in-picture. */
    val showPopupEvent: LiveData<Boolean> = combineLatest3(errorLiveData, playProgressLiveData, isInPictureInPicture) { episode, state, pip ->
        isNextEpisodeButtonVisible(episode as VodEpisodeDigest?, state == PlaybackProgress.PlayState.COMPLETED, pip)
    }

    /** Seeks [DEFAULT_SEEK_STEP] ahead of the renderer's position. */
    fun skipForward() {
        (playerStateHelper.progressLiveData.value as Duration?)?.let { seekTo(it.plus(DEFAULT_SEEK_STEP)) }
    }

    /** Seeks [DEFAULT_SEEK_STEP] back from the renderer's position. */
    fun skipBackward() {
        (playerStateHelper.progressLiveData.value as Duration?)?.let { seekTo(it.minus(DEFAULT_SEEK_STEP)) }
    }

    /** The age rating of the product played, as the live overlay last saw it. */
    var ageRestriction: Int? = null

    /** The season last picked in the player's episode list. */
    val selectedSeasonId = MutableLiveData<Long?>()

    /** [loadItem] for PlayerActivity's callbacks, which take a Result; a failed start is reported through the renderer's error. */
    fun loadItem(playItem: PlayItem, forceReload: Boolean, callback: PlayerActivityCallback) =
        loadItem(playItem, forceReload) { started ->
            if (started) callback(Result.success(playItem))
            else (player.rendererManager.error.value as Throwable?)?.let { callback(Result.failure<PlayItem>(it)) }
        }

    /** True asks MainActivity to reset the ISP filter and offer the purchase; MainActivity sets it back to false. */
    val playbackEvents = MutableStateFlow<Boolean?>(false)

    /** Whether the item last asked for needs a purchase first. */
    val purchaseRequired = MutableLiveData<Boolean?>(false)

    /** Set when MainActivity's play-state observer is to skip the next state once. */
    var ignoreNextPlayState = false

    /** Loads the current item again from the start of its session. */
    fun refreshPlayback() {
        // Uses forceReload so the same-item check is skipped; it does nothing when no item was
        // ever asked for.
        currentPlayItem?.let { loadItem(it, true) { success -> onLoadCompleted?.invoke(success) } }
    }

    /** The channel (rank) last picked outside the player. */
    val selectedRankLiveId = MutableLiveData<RankLiveId?>()

    /** The resolver MainActivity turns products, EPG items and channels into play items with. */
    val playItemRepository: PlayItemResolver
        get() = playItemResolver

    /** Every channel by rank, with its logos. */
    val liveChannels: LiveData<List<SpecLiveDigest>?>
        get() = liveDigestsLiveData

    /** The channels of [liveChannels] that the user's lives hold. */
    val playableLives: LiveData<List<SpecLiveDigest>?> by lazy {
        // Built on first use. Entries that are not ILiveDigest are ignored. With user lives {3}
        // and channels 1 and 3 the result is channel 3 alone. No user lives at all gives null, not
        // an empty list.
        combineLatest(liveDigestsLiveData, userLivesDataSource.data) { lives, userLives ->
            val ids = (userLives as List<*>?)?.mapNotNull { (it as? ILiveDigest)?.id }?.toSet()
            if (ids == null) null else lives?.filter { it.id in ids }
        }
    }

    /** Loads [playItem]; [callback] gets whether it started, or, when its session was refused, that failure (MainActivity's ActivityCallback shows it). */
    fun play(playItem: PlayItem, forceReload: Boolean, callback: (Any?) -> Unit) {
        loadItem(playItem, forceReload) { started ->
            // the start is told on the session's thread; the screens take the answer on the main one
            val result = player.startError?.takeUnless { started }?.let { Result.failure<PlayItem>(it) } ?: started
            player.mainHandler.post {
                callback(result)
                // a refused session closes the player screen (PlayerActivity's onPlaybackEvent finishes it)
                if ((result as? Result<*>)?.isFailure == true) onPlaybackEvent?.invoke(true)
            }
        }
    }

    fun checkBEpgAvailability(epgItem: ExtEpgItem): BEpgAvailabilityResult {
        return epgUtil.checkAvailability(epgItem)
    }

    /**
     * Reads recordViewModel's records, not recordsLiveData; with no records loaded it answers
     * false.
     */
    fun isRecorded(epgId: Long): Boolean {
        val records = recordViewModel.records.value as Collection<RecordItem>? ?: return false
        return records.find { it.epgId == epgId } != null
    }

    /**
     * Records the item, skips it when it matches the helper's current item, then resets the player
     * and opens a session on the session's executor. When the session answers, the player starts
     * with the item, the tracking data and that answer, and onLoaded follows on the thread the
     * start reports on. A skipped load or missing tracking data never calls onLoaded.
     */
    fun loadItem(playItem: PlayItem, forceReload: Boolean, onLoaded: (Boolean) -> Unit) {
        val logger = AppLogger.instance
        logger.d(TAG, "Load $playItem", null)
        currentPlayItem = playItem
        if (!forceReload) {
            val current = currentPlayItemLiveData.value
            if (current != null && current.id == playItem.id) {
                // The same id with another video type, such as LIVE against EPG_ITEM, is still
                // loaded.
                if (currentPlayItemLiveData.value?.videoType == playItem.videoType) {
                    logger.i(TAG, "Same item requested; aborting", null)
                    onSameItemRequested?.invoke(true)
                    return
                }
            }
        }
        // Cleared only after the same-item check, so a skipped request keeps the current track
        // picks.
        preferredTracksRepository.clear()
        val trackData = trackingDataSource.value
        // Without tracking data the load is dropped silently: no session opens and onLoaded is
        // never called.
        if (trackData != null) {
            val onResult: (Boolean) -> Unit = { success -> onLoaded(success) }
            val helper = playerStateHelper
            Log.d("n7.PlayerStateHelper", "Load $playItem")
            // Marks the new item at the live edge exactly when it is a live item.
            helper.setAtLiveEdge(playItem.isLive)
            val helperPlayer = helper.player
            helperPlayer.logger.w("n7.Player", "Play $playItem", null)
            val onStarted: (Boolean) -> Unit = { success -> onResult(success) }
            // Pending work of the previous item is cancelled and the player reset before the new
            // item is set on it.
            helperPlayer.cancelPending()
            helperPlayer.reset()
            helperPlayer.currentItem = playItem
            val onSessionStarted: (Any?) -> Unit = { sessionResult ->
                helperPlayer.start(playItem, trackData, sessionResult, onStarted)
            }
            val session = helperPlayer.sessionHolder
            session.logger.d("n7.PlaybackSession", "Start session for $playItem.", null)
            // The session opens on the high-priority executor, so onSessionStarted, the start and
            // onLoaded run off the caller's thread.
            session.highPriorityExecutor.execute { session.open(playItem, onSessionStarted) }
        }
    }

    /**
     * keepState true leaves the requested state untouched; any pause clears the at-live-edge flag
     * and the pending focus resume.
     */
    fun pause(keepState: Boolean) {
        // Any other pause keeps playback paused when the focus comes back.
        resumeOnFocusGain = false
        if (!keepState) {
            progressStateLiveData.postValue(PlaybackProgress.PlayState.PAUSED)
        }
        val helper = playerStateHelper
        helper.player.pause()
        helper.setAtLiveEdge(false)
    }

    /**
     * Posts PLAYING, restores full volume, possibly restarts the NPAW session and requests focus.
     * It restarts completed items, seeks a plain live stream to its edge and then plays.
     */
    fun resume() {
        resumeOnFocusGain = false
        progressStateLiveData.postValue(PlaybackProgress.PlayState.PLAYING)
        val renderer = localRenderer
        val volume = renderer.exoPlayer.volume
        val exoPlayer = renderer.exoPlayer
        // The local ExoPlayer's volume is reset to 1.0 even when a cast renderer is active.
        if (volume != 1.0f) {
            exoPlayer.volume = 1.0f
        }
        val pausedAt = lastPausedAt
        val playItemData = currentPlayItemLiveData
        var timeshiftAvailable = false
        if (pausedAt != null) {
            // The NPAW session is restarted when playback resumes more than five minutes after a pause.
            val resetAt = pausedAt.plusSeconds(300L)
            // Paused at 12:00:00 and resumed at 12:04:59, the old session goes on; resumed at
            // 12:05:01, it is ended and a new one started.
            if (resetAt.isBefore(Instant.now())) {
                val npaw = npawHelper
                npaw.endWatchingOldVideo("PlayerViewModel.resettingNPAW()")
                val trackData = trackingDataSource.value
                val options = VideoOptions()
                options.title = trackData?.title
                // Only movies and recordings report their title as the program, unless the track
                // type below is LiveOrEpg, which sets it anyway.
                val program = if (playItemData.value?.videoType == Video.Type.MOVIE ||
                    playItemData.value?.videoType == Video.Type.RECORDING
                ) {
                    trackData?.title
                } else {
                    null
                }
                options.program = program
                options.contentDuration = trackData?.duration?.seconds?.toDouble()
                options.contentChannel = trackData?.channel
                options.contentEpisodeTitle = trackData?.episodeTitle
                options.contentGenre = trackData?.genre
                options.contentSeason = trackData?.season
                options.contentIsLiveNoSeek = trackData?.contentIsLiveNoSeek == true
                options.isLive = trackData?.isLive
                options.contentId = playItemData.value?.id.toString()
                options.contentType = playItemData.value?.videoType.toString()
                options.waitForMetadata = true
                options.pendingMetadata = arrayListOf("contentLanguage", "rendition")
                if (trackData?.videoTrackType == VideoTrackType.LiveOrEpg) {
                    options.program = trackData.title
                }
                val current = playItemData.value
                if (current?.videoType == Video.Type.LIVE || current?.videoType == Video.Type.EPG_ITEM) {
                    AppLogger.instance.d(TAG, "CURRENT ITEM IS LIVE - SETTING CONTENT PLAYBACK TYPE TO Live", null)
                    options.contentPlaybackType = "Live"
                }
                npaw.startWatchingNewVideo(exoPlayer, options)
            }
        }
        // Cleared after the check, so a later resume without a new pause does not restart the
        // session again.
        lastPausedAt = null
        if (rendererTypeLiveData.value == RendererType.LOCAL) {
            val focus = audioManager
            val listener = afChangeListener
            val systemAudioManager = focus.appContext.getSystemService(AudioManager::class.java)
            val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            val attributes = AudioAttributes.Builder()
            attributes.setUsage(AudioAttributes.USAGE_MEDIA)
            attributes.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            builder.setAudioAttributes(attributes.build())
            // A delayed grant is not one of the two named answers and is logged with its code.
            builder.setAcceptsDelayedFocusGain(true)
            // With this flag off the system ducks the volume itself. The listener handles the
            // permanent and transient losses.
            builder.setWillPauseWhenDucked(false)
            builder.setOnAudioFocusChangeListener(listener)
            val request = builder.build()
            // Stored on the controller so that stop can abandon the same request.
            focus.audioFocusRequest = request
            val requestAudioFocus = systemAudioManager.requestAudioFocus(request)
            val resultText = when (requestAudioFocus) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> "Focus request failed"
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> "Focus granted"
                else -> "Code: $requestAudioFocus"
            }
            AppLogger.instance.d(TAG, "Request audio focus result: $resultText", null)
        }
        // A finished item is sought back to zero before play starts it again.
        if (playProgressLiveData.value == PlaybackProgress.PlayState.COMPLETED) {
            restart()
        }
        val item = playItemData.value
        if (item?.videoType == Video.Type.LIVE) {
            val info = exUpcContextualInfo.data.value
            if (info != null) {
                val live = currentSpecLiveDigestLiveData.value
                timeshiftAvailable = live?.checkTimeshiftAvailable(info as AvailabilityChecker) == true
            }
            // A LIVE item without timeshift that is not at the live edge is moved to the edge
            // first, which may reload through seekToLive's resolver path.
            if (!timeshiftAvailable && subtitlesLiveData.value != true) {
                seekToLive()
            }
        }
        player.play()
    }

    /**
     * Only PLAYING pauses; buffering, paused or no state resume. A LIVE item without timeshift
     * stays playing and the request is only logged.
     */
    fun togglePlayPause() {
        if (playProgressLiveData.value == PlaybackProgress.PlayState.PLAYING) {
            val item = currentPlayItemLiveData.value
            if (item?.videoType == Video.Type.LIVE && timeshiftAvailableLiveData.value == null) {
                AppLogger.instance.d(TAG, "Cannot pause LIVE material without timeshiftAvailable", null)
            } else {
                pause(false)
            }
        } else {
            resume()
        }
    }

    /**
     * Refreshes rentals, reminders, records and the by-id guide data in that order.
     */
    fun refresh() {
        rentalDataSource.refresh()
        reminderRepository.refresh()
        recordsRepository.refresh()
        val resolver = epgItemsResolver
        resolver.epgsByIdDataSource.refresh()
        // Re-posting the current query's lives makes the resolver reload them after the source refresh.
        val query = resolver.epgsQuery.value
        if (query != null) {
            (query as EpgQuery).distinctLiveIds.forEach(resolver.epgsByIdDataSource::load)
        }
    }

    /**
     * A LIVE item without timeshift never seeks and is only marked at the live edge. With
     * timeshift, a position at or past the edge jumps to live. An earlier position is shifted by
     * the helper's offset: 20 min with an offset of 2 h seeks to 2 h 20 min. Other items seek to
     * the position as given.
     */
    fun seekTo(position: Duration) {
        AppLogger.instance.w(TAG, "Seek to $position", null)
        val helper = playerStateHelper
        val isLive = helper.videoTypeLiveData.value == Video.Type.LIVE
        if (isLive && helper.timeshiftLiveData.value == null) {
            helper.setAtLiveEdge(true)
        } else {
            val helperPlayer = helper.player
            if (isLive) {
                val liveEdge = helper.liveEdgeLiveData.value
                if (liveEdge != null && position >= liveEdge) {
                    helperPlayer.seekToLive()
                    helper.setAtLiveEdge(true)
                } else {
                    helper.setAtLiveEdge(false)
                    val offset = helper.seekOffsetLiveData.value
                    helperPlayer.seekTo(position.plus(offset ?: Duration.ZERO))
                }
            } else {
                helper.setAtLiveEdge(false)
                helperPlayer.seekTo(position)
            }
        }
    }

    /**
     * The start-over event is fired, then the seek, then the tracking event with the new position.
     */
    fun restart() {
        npawHelper.fireStartOver()
        seekTo(Duration.ZERO)
        sendTrackingEvent()
    }

    /**
     * A programme still on air seeks within the stream. Otherwise the channel is played again
     * through the resolver, and its answer comes back through playItemCallback into loadItem. With
     * neither an EPG item nor a digest only the live event fires.
     */
    fun seekToLive() {
        AppLogger.instance.w(TAG, "Seek to live", null)
        npawHelper.fireLiveEvent()
        val epg = currentExtEpgLiveData.value
        if (epg != null && epg.isOn(Instant.now())) {
            val helper = playerStateHelper
            helper.player.seekToLive()
            helper.setAtLiveEdge(true)
            sendTrackingEvent()
            return
        }
        val live = currentSpecLiveDigestLiveData.value
        if (live != null) {
            updateTrackingData(live)
            val isBarker = live.barkerChannel == true
            val resolver = playItemResolver
            // A barker channel with a programme on air plays that programme from now; with no
            // programme on air it falls back to playing by rank.
            if (isBarker) {
                val currentEpg = getCurrentEpg(live.entityId)
                if (currentEpg != null) {
                    resolver.playEpgItem(currentEpg, Instant.now(), playItemCallback)
                    // Posted straight onto the mapped LiveData; the value stays until its source
                    // emits again.
                    currentLiveDigestLiveData.postValue(live.liveId)
                    return
                }
            }
            resolver.playLiveByRank(live.rankLiveId, playItemCallback)
        }
    }

    fun selectDate(time: ZonedDateTime) {
        val resolver = epgItemsResolver
        AppLogger.instance.w("n7.EpgItemsResolver", "Select date $time", null)
        // Posts the date, so the guide sees it later on the main thread.
        resolver.channelSource.postValue(time)
    }

    fun sendTrackingEvent() {
        AppLogger.instance.w(TAG, "Send tracking event", null)
        val playbackController = player
        // An event of kind 3 with the current bitrate, sent at the current position or at zero
        // when none is known.
        val event = TrackingEvent(3, playbackController.currentBitrate())
        val position = playbackController.currentPosition()
        playbackController.playbackTracker.postEvent(event, position ?: Duration.ZERO)
    }

    fun stop() {
        // The focus request stored by resume is abandoned before the player stops, and only for
        // the local renderer.
        if (rendererTypeLiveData.value == RendererType.LOCAL) {
            val focus = audioManager
            val request = focus.audioFocusRequest
            if (request != null) {
                focus.appContext.getSystemService(AudioManager::class.java).abandonAudioFocusRequest(request)
            }
        }
        val helper = playerStateHelper
        helper.player.stop()
        helper.setAtLiveEdge(false)
    }

    /**
     * An existing record for the current EPG item is deleted; otherwise a record is added for that
     * item. The recording event fires on every call, but with neither a record nor an EPG item the
     * callback is never called.
     */
    fun toggleRecord(callback: (Result<*>) -> Unit) {
        npawHelper.fireRecordingEvent()
        val record = currentRecordLiveData.value
        val repository = recordsRepository
        if (record != null) {
            repository.delete(record.id, callback)
        } else {
            val epg = currentExtEpgLiveData.value
            if (epg != null) {
                repository.add(Pair(epg.id, null)) { callback(it) }
            }
        }
    }

    // A flag the live overlay handler (overlay/live/LiveOverlayStateUpdater kind 9) reads.
    /** Whether the live overlay shows the played product's title. */
    val productTitleEnabled = MutableLiveData<Boolean>()
}
