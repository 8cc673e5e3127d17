/*
 * Drives playback of one item at a time. It wraps a RendererManager for play, pause, seek and
 * stop, and derives LiveData chains from the open session (playItemLive) and from the renderer's
 * item, progress, track and error streams. A TrackingManager, fed by the renderer's item and
 * progress state, reports playback events, and reset flushes it and drops it together with the
 * session. Bookmarks are taken on pause and stop, filtered by video type, a minimum position and a
 * change threshold, then handed to Jobs.execute as a BookmarkSyncTask. Property initialisers and
 * init blocks run in declaration order, so each derived stream exists before the block that uses
 * it.
 */
package app.player

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.callbacks2.PlaybackControl
import app.callbacks2.Renderer
import app.callbacks2.RendererManager
import app.callbacks2.SetItemOperation
import app.callbacks2.TrackRenderer
import app.sort.IndexedComparator
import app.concurrency.Jobs
import app.functions.ResultCallback
import app.livedata.combineLatest
import app.livedata.filter
import app.livedata.map
import app.livedata.mapNonNull
import app.livedata.setValueOnMainThread
import com.belmenix.playnow.TagLog as Logger
import app.media2.VideoTrack
import app.multi.MiscUtils
import app.observers.TrackListObserver
import app.playnow.callbacks.BookmarkRepository
import app.playnow.callbacks.ObserverAdapter
import app.serialization2.PlayerStateMapper
import app.tasks.TrackerTask
import app.time.TimeLiveData
import app.timeutil.Time
import app.tracking.TrackingClient
import app.transform.CombineFunction
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.player.PlayerObserverRegistration
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.LoaderProcess
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import app.analytics.media3.NpawTrackData
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.session.PlaybackConfigLoader
import com.belmenix.playnow.player.session.PlaybackSession
import kotlinx.serialization.json.Json
import kotlin.math.abs
import okhttp3.HttpUrl
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import player.tracking.DelayedSincePlayback
import player.tracking.TrackingManager
import playerevent.PlayerEvent
import playerevent.PlayerEventDetails

/**
 * trackingClient has no val and is used only to build the TrackingManager in the second init
 * block.
 */
class PlaybackController(
  val playNowApi: PlayNowApi,
  val playerConfig: TimeLiveData,
  json: Json,
  val logger: Logger,
  val sessionHolder: PlaybackConfigLoader,
  trackingClient: TrackingClient,
  val bookmarkRepository: BookmarkRepository,
  val integrityChecker: IntegrityChecker,
) : PlaybackControl {

  companion object {

    @JvmField
    val MIN_POSITION: Duration = Duration.ofSeconds(20L)

    /**
     * saveBookmark compares with >=, so a position of exactly 30 s is bookmarked and 29 s is not.
     */
    @JvmField
    val MIN_BOOKMARK_POSITION: Duration = Duration.ofSeconds(30L)

    @JvmStatic
    fun withStartTime(
      source: Source,
      start:  Instant,
      modify: Boolean
    ): Source
    {
      // With modify true, startTime is always appended, so a url that already has one gets a
      // second value. With modify false, withQueryParam leaves an existing startTime in place.
      return if (modify) {
        source.copy(
          src = source.src.newBuilder().apply {
            addQueryParameter("startTime", Time.toTimestamp(start).toString())
          }.build(),
        )
      } else {
        source.copy(
          src = withQueryParam(
            url = source.src,
            name = "startTime",
            value = Time.toTimestamp(start).toString(),
          ),
        )
      }
    }

    /**
     * stopTime is always appended, whether or not the url already has one.
     */
    @JvmStatic
    fun withStopTime(source: Source, end: Instant): Source {
      return source.copy(
        src = source.src.newBuilder().apply {
          addQueryParameter("stopTime", Time.toTimestamp(end).toString())
        }.build(),
      )
    }

    // Keeps the url as it is when the parameter is already present
    @JvmStatic
    fun withQueryParam(url: HttpUrl, name: String, value: String): HttpUrl {
      return url.takeIf { name in it.queryParameterNames }
        ?: url.newBuilder().apply { addQueryParameter(name, value) }.build()
    }
  }

  val active: Boolean = true

  val delayedSincePlayback: DelayedSincePlayback =
          DelayedSincePlayback(Duration.ofSeconds(2L))
      /**
       * Used in whole seconds. A bookmark for the same product is skipped when it differs from the
       * last request by less than this.
       */
      val bookmarkThreshold: Duration = Duration.ofSeconds(5L)
      val positionFilter: ResultCallback? = null
      val bookmarkDelayMs: Long = 6000L

      val restrictedTypes = arrayOf(
          Video.Type.LIVE,
          Video.Type.EPG_ITEM,
          Video.Type.TRAILER
      )

      var currentItem: PlayItem? = null
      var session: PlaybackSession? = null
      /**
       * Read by saveBookmark for the near-duplicate check. While it is null, every qualifying
       * request goes through.
       */
      var lastBookmarkRequest: BookmarkUpdateRequest? = null
      /** Why the last session did not open (a refused configuration or playlist call), for the one who asked to play. */
      var startError: Throwable? = null

      // Renderer manager

      val rendererManager = RendererManager()
      val rendererState: MutableLiveData<*> = rendererManager.renderersLive
      val rendererDuration: MediatorLiveData<*> = rendererManager.activeRenderer
      val playbackState: MediatorLiveData<*> = rendererManager.playbackState

      /**
       * rendererLive and rendererTracks are the same RendererManager instance as rendererManager.
       */
      val rendererLive: RendererManager = rendererManager
      val rendererTracks: RendererManager = rendererLive
      /**
       * reset posts null here with setValueOnMainThread. liveItemFlow and the mapped position
       * chain are derived from it.
       */
      val playItemLive: MutableLiveData<PlaybackSession?> = MutableLiveData()

      val playItemSource: MutableLiveData<PlaybackSession?> = playItemLive

      val liveItemFlow = map(playItemSource, PlayerStateMapper(3))

      val positionFlow: MediatorLiveData<*>

      /**
       * Runs after liveItemFlow is initialised, because initialisers and init blocks execute in
       * declaration order.
       */
      init {
          val mappedFlow = mapNonNull(playItemSource, PlayerStateMapper(4))
          map(mappedFlow, PlayerStateMapper(5))
          positionFlow = map(mappedFlow, PlayerStateMapper(6))
      }

      val timeshiftStart = map(playerConfig, PlayerStateMapper(7))

      // Tracking Manager

      val playbackTracker: TrackingManager
      val playItemData: MediatorLiveData<*>
      val rankFlow: MediatorLiveData<*>
      val timeshiftFlow: MediatorLiveData<*>
      val timeshiftConfig: MediatorLiveData<*>

      /**
       * The renderer's current item feeds the tracker, playItemData and timeshiftConfig.
       * currentPosition, saveCurrentBookmark and toPlayerException therefore read the item the
       * renderer reports, not playItemLive.
       */
      init {
          val bufferingState = rendererTracks.currentItemState as LiveData<RenderItem?>
          playbackTracker = TrackingManager(
              trackingClient, logger,
              bufferingState,
              rendererTracks.progressState as LiveData<PlaybackProgress.PlayState?>
          )
          playItemData = map(bufferingState, PlayerStateMapper(8))
          rankFlow = map(rendererTracks.progressState, PlayerStateMapper(9))
          timeshiftFlow = map(
              rendererManager.error, // the renderer's errors, made PlayerExceptions for kind 4 (not its position)
              PlayerEventHandler(this, 0)
          )
          // currentPosition reads this combined value as a PlayerConfiguration.Timeshift.
          timeshiftConfig = combineLatest(liveItemFlow, bufferingState, CombineFunction(4))
      }

      val errorState: MutableLiveData<LoaderProcess?> = MutableLiveData()

      /**
       * Bound to the main looper. cancelPending removes every callback and message queued on it at
       * once.
       */
      val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Video, audio and subtitle tracks each get a list observer with their own IndexedComparator
   * kind and a trackCount observer. PlayerObserverRegistration is then scheduled with a one-minute
   * duration.
   */
  init {
          val videoComparator = IndexedComparator(11)
          val videoTracks = rendererTracks.videoTracks
          observeTracks(videoTracks, "video", videoComparator)
          observeRenderer(videoTracks, "video")
          val audioComparator = IndexedComparator(12)
          val audioTracks = rendererTracks.audioTracks
          observeTracks(audioTracks, "audio", audioComparator)
          observeRenderer(audioTracks, "audio")
          val subtitleComparator = IndexedComparator(13)
          val subtitleTracks = rendererTracks.subtitleTracks
          observeTracks(subtitleTracks, "subtitle", subtitleComparator)
          observeRenderer(subtitleTracks, "subtitle")

          Jobs.execute(PlayerObserverRegistration(this, Duration.ofMinutes(1L)))
      }

      /**
       * Every pause attempts a bookmark, subject to saveBookmark's type, minimum and threshold
       * rules.
       */
      override fun pause() {
          logger.log("acme.Player", "Pause", null)
          rendererManager.pause()

          saveCurrentBookmark()
      }

      override fun play() {
          logger.log("acme.Player", "Play", null)
          rendererManager.play()
      }

      /**
       * The bookmark is read before the renderer stops and before reset clears the session and
       * tracker.
       */
      override fun stop() {
          logger.log("acme.Player", "Stop", null)

          saveCurrentBookmark()
          rendererManager.stop()
          reset()
      }

      override fun release() {
          rendererManager.release()
      }

      override fun seekTo(position: Duration) {
          rendererManager.seekTo(position)
      }

      /** Drops the work queued on the main handler for the item being replaced. */
      fun cancelPending() {
          mainHandler.removeCallbacksAndMessages(null)
      }

      /**
       * Plays [item] in the session opened for it ([sessionResult], a Result of PlaybackSession): the session-start
       * continuation (PlaybackContinuation kind 0) takes it on (sources, DRM URLs, the renderer load, then the tracking
       * session); [onStarted] tells whether it started, and [startError] keeps why not.
       */
      fun start(item: PlayItem, trackData: NpawTrackData?, sessionResult: Any?, onStarted: (Boolean) -> Unit) {
          // The callback stores the failure before onStarted runs, so a caller that sees false can
          // read startError. A success sets startError back to null.
          PlaybackContinuation(this, item, trackData, app.playnow.callbacks.PlayNowResultCallback(14, this, { result: Result<*> ->
              startError = result.exceptionOrNull()
              onStarted(result.isSuccess)
          }), 0).invoke(sessionResult)
      }

      /** Jumps to the live edge, the end of what the renderer can play. */
      fun seekToLive() {
          (rendererManager.length.value as Duration?)?.let { seekTo(it) }
      }

      fun registerRenderer(renderer: Renderer) {
          Log.d("acme.RendererManager", "Register renderer: $renderer")
          MiscUtils.executeAsync(rendererManager.renderersLive,
              SetItemOperation(renderer, 0))
      }

      /**
       * Bitrate and position are captured before anything is torn down. The steps are: finish the
       * tracker through TrackerTask kind 4 and detach it, post event kind 7 with the last bitrate
       * and position (zero when unknown), flush and drop the tracking session, close the playback
       * session, then clear playItemLive.
       */
      fun reset() {
          val bitrate = currentBitrate()
          val position = currentPosition()

          playbackTracker.playbackTracker
              ?.let { Jobs.execute(TrackerTask(4, it, it.trackedData)) }

          playbackTracker.playbackTracker = null

          playbackTracker.postEvent(PlayerEventDetails(7, bitrate), position ?: Duration.ZERO)
          playbackTracker.session?.flush()

          playbackTracker.session = null

          session?.close()
          session = null

          playItemLive.setValueOnMainThread(null)
      }

      /** The video track the renderer plays (its bitrate is tracked). */
      val selectedVideoTrack: MediatorLiveData<*> get() = rendererTracks.videoTracks.secondary as MediatorLiveData<*>

      /**
       * Integer division by 1000, so 2,499,999 gives 2499. Returns -1 when no video track is
       * selected or it has no bitrate.
       */
      fun currentBitrate(): Int {
          return ((rendererTracks.videoTracks.secondary as MediatorLiveData<*>).value as VideoTrack?)
              ?.bitrate
              ?.let { it / 1000 } ?: -1
      }

      /**
       * Returns null when the renderer has no position. For LIVE items the result is the absolute
       * instant as a Duration since the epoch, and it is null when there is no timeshift start.
       * Example: a start of 1,000,000 ms plus a 30 s position gives 1,030,000 ms.
       */
      fun currentPosition(): Duration? {
          val duration = rendererLive.positionState.value as Duration? ?: return null

          // Live positions are measured from the timeshift start
          if ((playItemData.value as PlayItem?)?.videoType == Video.Type.LIVE) {
              return (timeshiftConfig.value as PlayerConfiguration.Timeshift?)
                  ?.startTime
                  ?.let { duration.addTo(it) as Instant? }
                  ?.let { Duration.ofMillis(it.toEpochMilli()) }
          }

          return duration
      }

      fun observeRenderer(
          renderer: TrackRenderer,
          type:     String
      ) {
          // trackCount is observed with observeForever, so the observer stays attached for the
          // controller's lifetime. CallbackAdapter kind 0 receives this controller and the type
          // label.
          val selected = renderer.trackCount
          val observer = CallbackAdapter(0, this, type)
          selected.observeForever(ObserverAdapter(27, observer))
      }

      fun observeTracks(
          renderer:   TrackRenderer,
          type:       String,
          comparator: Comparator<*>
      ) {
          // The track list is observed forever through TrackListObserver kind 8, which gets the
          // comparator for this track type.
          val tracks = renderer.trackList
          val observer = TrackListObserver(this, type, comparator, 8)
          tracks.observeForever(ObserverAdapter(27, observer))
      }

      fun saveCurrentBookmark() {
          saveBookmark(
              item     = playItemData.value as PlayItem?,
              position = rendererLive.positionState.value as Duration?
          )
      }

      /**
       * A null item passes the type check, because null is not in the list, and is then stopped by
       * the null check below.
       */
      fun saveBookmark(
          item:     PlayItem?,
          position: Duration?
      ) {
          // No bookmark support for these types
          if (item?.videoType in listOf(
                  Video.Type.LIVE,
                  Video.Type.TRAILER,
                  Video.Type.EPG_ITEM,
              )
          ) return

          // Do not update the bookmark if the position has not changed significantly
          val threshold = bookmarkThreshold.getSeconds()

          // Only a non-null item with a non-null position of at least MIN_BOOKMARK_POSITION
          // produces a request.
          if (item != null && position != null && position >= MIN_BOOKMARK_POSITION) {
              val bookmark = BookmarkUpdateRequest(
                  productId        = item.productId,
                  bookmarkPosition = position,
                  isRecording      = item.videoType == Video.Type.RECORDING,
              )

              // getSeconds truncates. Example: last request for product P at 120 s and a new one
              // at 123 s gives a difference of 3, which is below 5, so nothing is sent. At 126 s
              // the difference is 6 and the task runs. A different product always passes.
              if (lastBookmarkRequest?.productId == bookmark.productId &&
                  abs((lastBookmarkRequest?.bookmarkPosition?.getSeconds() ?: 0L) -
                      (bookmark.bookmarkPosition?.getSeconds() ?: 0L)) < threshold) return

              Jobs.execute(BookmarkSyncTask(threshold, this, bookmark, item, position))
          }
      }

      // Convert any exception thrown by the player to PlayerException.
      fun Throwable.toPlayerException(): PlayerException {
          // An existing PlayerException is returned as it is. Any other throwable is wrapped with
          // the current item and play state, and marked fatal unless it is a RendererException
          // whose isFatal is false.
          return this as? PlayerException
              ?: PlayerException(
                  playItemData.value as PlayItem?,
                  rendererLive.progressState.value as PlaybackProgress.PlayState?,
                  if (this is RendererException) isFatal else true,
                  this)
      }
}
