package app.analytics.media3

import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import app.media2.VideoTrack
import com.belmenix.playnow.player.renderer.npaw.NpawCustomMetric
import com.npaw.analytics.video.VideoOptions

/**
 * NPAW analytics for the media3 player: one video view per watched item, the item's options, and
 * the events and metrics of its playback.
 */
interface NpawHelper {
    /** Whether a video is being watched (a view is open). */
    val watchingState: MutableLiveData<Boolean>

    /** Builds media sources through the NPAW CDN balancer. */
    val mediaSourceFactory: MediaSource.Factory

    fun startFirstPlayer(exoPlayer: ExoPlayer)
    fun startWatchingNewVideo(player: ExoPlayer, videoOptions: VideoOptions)
    fun stopSession()
    fun endWatchingOldVideo(className: String?)

    fun setAppName(appName: String?)
    fun setUserType2(userType: String?)
    fun setUsername(username: String?)
    fun changePlaybackType(contentPlaybackType: String)

    fun fireRecordingEvent()
    fun fireSeekEvent(startOver: Boolean)
    fun fireLiveEvent()
    fun fireStartOver()

    fun setContentId(contentId: String?)
    fun setContentDrm(drm: String?)
    fun onRenditionChanged(videoTrack: VideoTrack)
    fun changeAudioLanguage(audioCode: String?)
    fun changeSubtitles(subtitlesCode: String?)

    fun getMetricsMap(): Map<String, Int>
    fun reportMetric(metric: NpawCustomMetric, currentPosformattedSeconds: Int)

    fun setProgram(program: String?)
    fun setContentSeason(contentSeason: String?)
    fun setTunneling(tunneling: String)
    fun setContentEpisodeTitle(contentEpisodeTitle: String?)
    fun setCodecProfile(codecProfile: String?)
    fun setContentDrm2(drm: String?)
    fun setContentDrm3(drm: String?)
    fun setCodecSettings(codecSettings: LinkedHashMap<String, String>?)
    fun setStreamingProtocol(protocol: String?)
    fun setCdn(cdn: String?, isPic: Boolean)
    fun onTxUpdate(txTitle: String?)
    fun setCustomDimension1(contentCustomDimension1: String?)
}

/** The name [NpawAnalyticsHelper] implements the helper under. */
typealias ChunkCallback = NpawHelper
