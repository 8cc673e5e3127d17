package analytics

import app.callbacks2.Renderer
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Records the player's state as user properties of the analytics and crash reports: "renderer"
 * (its id), "play_item_id" and "play_item_type", and "player_state".
 */
class AnalyticsService(
    firebaseAnalytics: FirebaseAnalytics,
    firebaseCrashlytics: FirebaseCrashlytics,
) : Analytics {

    private val logger = AnalyticsCrashlyticsLogger(firebaseAnalytics, firebaseCrashlytics)

    override fun onRendererChanged(renderer: Any?) {
        logger.setUserProperty("renderer", (renderer as? Renderer)?.id)
    }

    override fun onItemChanged(item: Any?) {
        val playItem = item as? PlayItem
        logger.setUserProperty("play_item_id", playItem?.id?.toString())
        logger.setUserProperty("play_item_type", playItem?.videoType?.toString())
    }

    /** The play state (PLAYING, PAUSED ...) is recorded, given as itself or as the progress holding it. */
    override fun onPlaybackProgress(progress: Any?) {
        val state = progress as? PlaybackProgress.PlayState ?: (progress as? PlaybackProgress)?.playState?.value
        logger.setUserProperty("player_state", state?.name)
    }
}
