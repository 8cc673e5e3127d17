/*
 * Connects a Media3 ExoPlayer to the NPAW analytics plugin. The constructor builds the plugin
 * around a shared AnalyticsOptions and exposes the balancer's media source factory. The start
 * methods attach a BufferingStateListener and wrap the player in a LoggingMedia3Adapter inside a
 * plugin VideoAdapter that carries an ErrorMetadataListener. Each new video either rebuilds that
 * adapter or overwrites its options in place. Most setters and event methods write to
 * videoAdapter.options or fire through its player adapter, and do nothing while no adapter exists.
 * The watching flag, currentVideoTrack and pendingCdn hold per-session state, which stopSession
 * and endWatchingOldVideo reset.
 */
package app.analytics.media3

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer
import app.media2.VideoTrack
import app.storage.formatBitrateMbps
import com.belmenix.playnow.player.renderer.npaw.`NPAWHelper$AdapterType` as AdapterType
import com.belmenix.playnow.player.renderer.npaw.NpawCustomMetric
import com.npaw.NpawPlugin
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoOptions
import com.npaw.core.options.AnalyticsOptions
import com.npaw.core.util.extensions.Log.Level
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.media3.exoplayer.Media3ExoPlayerBalancer
import com.belmenix.playnow.TagLog as DefaultLogger
import com.belmenix.playnow.TagLog as Logger
import com.belmenix.common.util.concurrent.runInBackground
import java.util.concurrent.atomic.AtomicBoolean

internal class NpawAnalyticsHelper(
  private val context: Context, application: Application
) : ChunkCallback {
  companion object {
    private const val TAG = "n7.NPawHelper"
    private const val ACCOUNT_CODE = "playpl"
  }

  /**
   * Handed to every LoggingMedia3Adapter built here, and used to log the watch start and end calls
   * through that adapter.
   */
  private val logger: Logger = DefaultLogger()

  /**
   * Null until startFirstPlayer or initVideoAdapter builds it, and again after
   * destroyVideoAdapter. It also stays null if the plugin builder returns null, and every
   * forwarding method below then does nothing.
   */
  internal var videoAdapter: VideoAdapter? = null
  internal var player: ExoPlayer? = null
  private var playerAdapter: LoggingMedia3Adapter? = null
  /**
   * Records the last value given to setCdn, even when that value was not applied to the options.
   * Cleared when a watch ends.
   */
  internal var pendingCdn: String? = null

  /**
   * Last rendition reported by onRenditionChanged, used to drop repeated reports of an equal
   * track. Cleared when a watch ends.
   */
  private var currentVideoTrack: VideoTrack? = null

  /**
   * Gate for the watch lifecycle: startWatchingNewVideo, stopSession and endWatchingOldVideo
   * return before touching the adapter unless this holds true.
   */
  override val watchingState = MutableLiveData(true)

  /**
   * The same instance is handed to the plugin builder in init, and setAppName, setUserType2,
   * setUsername and setCustomDimension1 write into it.
   */
  internal val analyticsOptions = AnalyticsOptions()
  /**
   * Starts as INTERNET, and startWatchingNewVideo resets it to INTERNET each time. A DVB value
   * seen at that moment forces the video adapter to be rebuilt.
   */
  private var adapterType: AdapterType = AdapterType.INTERNET

  override val mediaSourceFactory: DefaultMediaSourceFactory

  /**
   * Set only by startFirstPlayer and never cleared here.
   */
  internal val initialized = AtomicBoolean(false)
  /**
   * Set true when a watch starts. stopSession flips it back with compare-and-set, so fireStop goes
   * out once per watch even if stop is called twice.
   */
  private val watching = AtomicBoolean(false)

  /**
   * Attached to each video adapter when it is built and detached before it is destroyed, so an old
   * adapter never keeps this listener.
   */
  internal val requestListener = ErrorMetadataListener(this)

  private val plugin: NpawPlugin

  init {
    Log.d(TAG, "NpawPlugin Initialize")
    val diagnosticOptions = DiagnosticOptions(false, false, false, 300000L)

    plugin = NpawPlugin.Builder(
      application, ACCOUNT_CODE
    )
      .setAnalyticsOptions(analyticsOptions)
      .setBalancerOptions(null)
      .setDiagnosticOptions(diagnosticOptions)
      .setLogLevel(Level.VERBOSE)
      .build()

    // Built from the same plugin instance and exposed through the interface, so a player can be
    // created with it.
    mediaSourceFactory = Media3ExoPlayerBalancer(plugin).getMediaSourceFactory()

    // Runs asynchronously, so the dimension may be cleared only after the constructor has
    // returned.
    runInBackground {
      analyticsOptions.apply {
        contentCustomDimension1 = null
      }
    }
  }

  /**
   * Does not destroy an existing adapter; callers replacing one must call destroyVideoAdapter
   * first.
   */
  internal fun initVideoAdapter(player: ExoPlayer, videoOptions: VideoOptions?) {
    // Replaces the stored player. The listener is added on each call, including when the same
    // player was registered before.
    this.player = player
    player.addListener(playerListener)

    playerAdapter =
      LoggingMedia3Adapter(logger, context, player)

    Log.d(TAG, "initVideoAdapter")

    // With null options the adapter defaults to a live video. If build() returns null, no request
    // listener is attached and videoAdapter stays null.
    videoAdapter = plugin.videoBuilder()
      .setOptions(videoOptions ?: VideoOptions().apply { this.live = true })
      .setPlayerAdapter(playerAdapter)
      .build()?.also {
        it.addOnWillSendRequestListener(requestListener)
      }
  }

  /**
   * Removes the request listener before destroy. Nulling the field lets the next
   * startWatchingNewVideo take the rebuild path through initVideoAdapter.
   */
  private fun destroyVideoAdapter() {
    Log.d(TAG, "destroyVideoAdapter")
    videoAdapter?.let {
      it.removeOnWillSendRequestListener(requestListener)
      it.destroy()
      videoAdapter = null
    }
  }

  /**
   * Declared after the init block, so it is still null while init runs. It is used only by methods
   * called after construction.
   */
  private val playerListener = BufferingStateListener(this)

  /**
   * Builds the adapter like initVideoAdapter with live options, then marks the helper initialized.
   * An adapter already present is overwritten without being destroyed.
   */
  override fun startFirstPlayer(exoPlayer: ExoPlayer) {
    player = exoPlayer
    exoPlayer.addListener(playerListener)

    Log.d(TAG, "firstPlayerInit")

    val videoOptions = VideoOptions().apply {
      live = true
    }

    playerAdapter = LoggingMedia3Adapter(logger, context, exoPlayer)
    videoAdapter = plugin.videoBuilder()
      .setOptions(videoOptions)
      .setPlayerAdapter(playerAdapter)
      .build()
      ?.also {
        it.addOnWillSendRequestListener(requestListener)
      }

    initialized.set(true)
  }

  override fun startWatchingNewVideo(player: ExoPlayer, videoOptions: VideoOptions) {
    Log.d(TAG, "StartWatchingNewVideo: ${videoOptions.title}")

    this.player = player

    player.addListener(playerListener)
    // Captured before the reset, because the branch below needs the type of the previous video.
    val previousAdapterType = adapterType
    adapterType = AdapterType.INTERNET
    // By this point the player and listener are already registered and adapterType is INTERNET,
    // even when the rest is skipped.
    if (watchingState.value != true) return
    if (previousAdapterType == AdapterType.DVB) {
      Log.d(TAG, "AdapterType was DVB -> re-init VideoAdapter")
      destroyVideoAdapter()
      initVideoAdapter(player, videoOptions)
    } else if (videoAdapter == null) {
      Log.d(TAG, "videoAdapter was null -> init VideoAdapter")
      initVideoAdapter(player, videoOptions)
    } else {
      Log.d(TAG, "options.live flags match -> modifying videoAdapter.options only")
      // Only these fields are copied. Language, subtitles, CDN, DRM, codec and protocol options
      // keep the values of the previous video until their setters run again.
      videoAdapter?.options?.apply {
        title = videoOptions.title
        contentDuration = videoOptions.contentDuration
        contentChannel = videoOptions.contentChannel
        contentEpisodeTitle = videoOptions.contentEpisodeTitle
        contentGenre = videoOptions.contentGenre
        contentSeason = videoOptions.contentSeason
        contentIsLiveNoSeek = videoOptions.contentIsLiveNoSeek
        live = videoOptions.live
        contentId = videoOptions.contentId
        contentType = videoOptions.contentType

        waitForMetadata = videoOptions.waitForMetadata
        pendingMetadata = videoOptions.pendingMetadata
        program = videoOptions.program
        contentMetrics = videoOptions.contentMetrics
      }
    }

    // Runs on all three branches, so the next stopSession call will fire a stop.
    watching.set(true)
    playerAdapter?.let {
      it.logger.d("n7.N7ExoPlayerAdapter", "startWatchingCalled", null)
      it.watchStarted = true
    }
  }

  override fun stopSession() {
    Log.d(
      TAG,
      "endWatchingOldVideoIfPossibleFireStop from: PlayerViewModel.stopNpawSession()"
    )
    if (watchingState.value != true) return
    // A second stopSession without a new watch in between skips fireStop but still clears the
    // session state below.
    if (watching.compareAndSet(true, false)) {
      Log.d(TAG, "endWatchingOldVideoIfPossibleFireStop -> fireStop()")
      videoAdapter?.playerAdapter?.fireStop()
    }
    currentVideoTrack = null
    pendingCdn = null

    analyticsOptions.apply {
      contentCustomDimension1 = null
    }
    playerAdapter?.let {
      it.logger.d("n7.N7ExoPlayerAdapter", "endWatchingCalled", null)
      it.watchStarted = false
    }
  }

  /**
   * Clears the same session state as stopSession, but fires no stop and leaves the watching flag
   * as it is.
   */
  override fun endWatchingOldVideo(className: String?) {
    Log.d(TAG, "endWatchingOldVideoIfPossible from: $className")
    if (watchingState.value != true) return

    currentVideoTrack = null
    pendingCdn = null

    analyticsOptions.apply {
      contentCustomDimension1 = null
    }
    playerAdapter?.let {
      it.logger.d("n7.N7ExoPlayerAdapter", "endWatchingCalled", null)
      it.watchStarted = false
    }
  }

  override fun setAppName(appName: String?) {
    analyticsOptions.appName = appName
  }

  override fun setUserType2(userType: String?) {
    Log.d(TAG, "setUserType($userType)")
    analyticsOptions.userType = userType
  }

  override fun setUsername(username: String?) {
    analyticsOptions.username = username
  }

  /**
   * Stops the current view, changes its type, then starts and joins again, so the new playback
   * type is reported from a fresh start.
   */
  override fun changePlaybackType(contentPlaybackType: String) {
    videoAdapter?.also {
      it.playerAdapter.fireStop()
      it.options.contentPlaybackType = contentPlaybackType
      it.playerAdapter.fireStart()
      it.playerAdapter.fireJoin()
    }
  }

  override fun fireRecordingEvent() {
    videoAdapter?.playerAdapter?.fireEvent("REC")
  }

  override fun fireSeekEvent(startOver: Boolean) {
    // A startOver value of true is reported as "Fast-Forward", and false as "Rewind".
    val params = mutableMapOf("seekType" to if (startOver) "Fast-Forward" else "Rewind")
    videoAdapter?.playerAdapter?.fireEvent("USER_SEEK", params)
  }

  override fun fireLiveEvent() {
    videoAdapter?.playerAdapter?.fireEvent("LIVE")
  }

  override fun fireStartOver() {
    videoAdapter?.playerAdapter?.fireEvent("STARTOVER")
  }

  override fun setContentId(contentId: String?) {
    videoAdapter?.options?.contentId = contentId
  }

  override fun setContentDrm(drm: String?) {
    videoAdapter?.options?.contentDrm = drm
  }

  override fun onRenditionChanged(videoTrack: VideoTrack) {
    // Compares with equals, so reporting the same track again fires no second event. The track is
    // stored before firing, even when no adapter exists.
    if (currentVideoTrack == videoTrack) return
    val params = hashMapOf(
      "renditionchange" to if (videoTrack.isAuto) "Auto " + videoTrack.formatBitrateMbps()
      else "Manual " + videoTrack.formatBitrateMbps()
    )
    currentVideoTrack = videoTrack

    videoAdapter?.playerAdapter?.fireEvent(
      "rendition",
      params
    )
  }

  override fun changeAudioLanguage(audioCode: String?) {
    if (videoAdapter?.options?.contentLanguage == audioCode) return
    // The value is old-new: an old value "en" and a new "de" give "en-de", no old value gives
    // "de", and a null new code after "en" gives "en-".
    val previous = if (videoAdapter?.options?.contentLanguage == null) "" else (videoAdapter?.options?.contentLanguage ?: "") + "-"
    val params = mutableMapOf("audiochange" to previous + (audioCode ?: ""))

    // options.contentLanguage should be variable with currently played language
    videoAdapter?.options?.contentLanguage = audioCode
    // fireEvent should be event called after chosen audio language
    videoAdapter?.playerAdapter?.fireEvent(
      "audio",
      params
    )

  }

  override fun changeSubtitles(subtitlesCode: String?) {
    if (videoAdapter?.options?.contentSubtitles == subtitlesCode) return
    // Uses the same old-new form as audio: "en" followed by "pl" gives "en-pl", and no previous
    // subtitles gives just "pl".
    val previous = if (videoAdapter?.options?.contentSubtitles == null) "" else (videoAdapter?.options?.contentSubtitles ?: "") + "-"
    val params = mutableMapOf("subtitlechange" to previous + (subtitlesCode ?: ""))

    // options.contentSubtitles should be variable with currently displayed subtitles language
    videoAdapter?.options?.contentSubtitles = subtitlesCode
    // fireEvent should be event called after chosen subtitles language
    videoAdapter?.playerAdapter?.fireEvent(
      "subtitle",
      params
    )
  }

  /**
   * Skips metrics with no value and maps each remaining key to its value.
   */
  override fun getMetricsMap(): Map<String, Int> = NpawCustomMetric.entries
    .filter { it.value != null }
    .associate { it.key to it.value!! }

  /**
   * Copies the existing metrics so earlier keys are kept, and a repeated metric overwrites its
   * earlier position. Without an adapter the updated map is dropped.
   */
  override fun reportMetric(metric: NpawCustomMetric, currentPosformattedSeconds: Int) {
    Log.d(TAG, "Trying to report ${metric.name}")
    val updatedMetrics: MutableMap<String, Any> =
      videoAdapter?.options?.contentMetrics?.toMutableMap() ?: mutableMapOf()
    updatedMetrics[metric.key] = currentPosformattedSeconds
    videoAdapter?.options?.let {
      it.contentMetrics = updatedMetrics
      Log.d(TAG, "Reporting metrics: $updatedMetrics")
    }
  }

  override fun setProgram(program: String?) {
    videoAdapter?.options?.program = program
  }

  override fun setContentSeason(contentSeason: String?) {
    videoAdapter?.options?.contentSeason = contentSeason
  }

  override fun setTunneling(tunneling: String) {
  }

  override fun setContentEpisodeTitle(contentEpisodeTitle: String?) {
    videoAdapter?.options?.contentEpisodeTitle = contentEpisodeTitle
  }

  override fun setCodecProfile(codecProfile: String?) {
    videoAdapter?.options?.contentEncodingCodecProfile = codecProfile
  }

  override fun setContentDrm2(drm: String?) {
  }

  override fun setContentDrm3(drm: String?) {
  }

  override fun setCodecSettings(codecSettings: LinkedHashMap<String, String>?) {
    videoAdapter?.options?.contentEncodingCodecSettings = codecSettings
  }

  override fun setStreamingProtocol(protocol: String?) {
    videoAdapter?.options?.contentStreamingProtocol = protocol
  }

  /**
   * The CDN goes into the options only when isPic is true and the value differs, so ("a", false)
   * leaves contentCdn unchanged but still sets pendingCdn to "a".
   */
  override fun setCdn(cdn: String?, isPic: Boolean) {
    if (isPic && videoAdapter?.options?.contentCdn != cdn) {
        videoAdapter?.options?.contentCdn = cdn
    }
    pendingCdn = cdn
  }

  override fun onTxUpdate(txTitle: String?) {
  }

  override fun setCustomDimension1(contentCustomDimension1: String?) {
    analyticsOptions.contentCustomDimension1 = contentCustomDimension1
  }
}
