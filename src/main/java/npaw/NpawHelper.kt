package npaw

import android.app.Application
import android.util.Log
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.npaw.NpawPlugin
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoOptions
import com.npaw.analytics.video.player.PlayerAdapter
import org.koin.core.context.GlobalContext

/**
 * NPAW analytics for the local ExoPlayer renderer: the renderer reports what it plays (title, id,
 * type, stream format, DRM, CDN, codecs, security levels) and attaches its player; one NPAW video
 * view follows each attached player.
 *
 * The plugin is built for the application that the dependency container holds; without one (no
 * container started) analytics stay disabled and the calls only keep the options.
 */
class NpawHelper(
    private val application: Application? =
        GlobalContext.getOrNull()?.getOrNull<Application>(),
) {
    private val plugin: NpawPlugin? = application?.let {
        runCatching { NpawPlugin.Builder(it, ACCOUNT_CODE).build() }
            .onFailure { e -> Log.w(TAG, "NPAW plugin not available", e) }
            .getOrNull()
    }

    private var options = VideoOptions()
    private val metrics = LinkedHashMap<String, Any>()
    private var videoAdapter: VideoAdapter? = null

    /** Buffering limits of the player that this helper measures. */
    val loadControl: LoadControl = DefaultLoadControl()

    fun isEnabled(): Boolean = plugin != null

    /** Starts a new NPAW view on [player] with the options reported so far. */
    fun attachPlayer(player: ExoPlayer) {
        val plugin = plugin ?: return
        videoAdapter?.destroy()
        options.contentMetrics = LinkedHashMap(metrics)
        videoAdapter = plugin.videoBuilder()
            .setOptions(options)
            .setPlayerAdapter(PlayerAdapter(player))
            .build()
    }

    /** Ends the current view and forgets the reported options. */
    fun reset() {
        videoAdapter?.destroy()
        videoAdapter = null
        options = VideoOptions()
        metrics.clear()
    }

    fun release() {
        videoAdapter?.destroy()
        videoAdapter = null
    }

    fun setTitle(title: String?) {
        options.title = title
    }

    fun setContentId(id: String) {
        options.contentId = id
    }

    fun setContentType(type: String) {
        options.contentType = type
    }

    fun setStreamFormat(format: String) {
        options.contentStreamingProtocol = format
    }

    fun setDrmType(drm: String) {
        options.contentDrm = drm
    }

    fun setCdn(cdn: String) {
        options.contentCdn = cdn
    }

    fun setCdnType(cdnType: String) {
        putMetric("cdnType", cdnType)
    }

    fun setHdcpLevel(level: String) {
        putMetric("hdcpLevel", level)
    }

    fun setWidevineLevel(level: String) {
        putMetric("widevineLevel", level)
    }

    fun setCodecs(codecs: Map<String, String>) {
        options.contentEncodingCodecSettings = codecs
    }

    fun setProfileLevels(levels: String) {
        options.contentEncodingCodecProfile = levels
    }

    private fun putMetric(key: String, value: String) {
        metrics[key] = value
        options.contentMetrics = LinkedHashMap(metrics)
    }

    private companion object {
        const val TAG = "n7.NpawHelper"
        const val ACCOUNT_CODE = "playpl"
    }
}
