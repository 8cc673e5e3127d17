package unnamed

import org.threeten.bp.Duration
import threading.ActivityRestarter

/**
 * The renderer's player calls, by kind: 0 prepares the player again, 1 stops it and clears the
 * loaded item, 2 pauses it; 3 and 4 sample the position (null while the timeline is empty,
 * negative clamped to zero) and the length (an unknown length reads as zero) for the timers.
 */
class ExoPlayerPause(private val renderer: ExoPlayerRenderer, private val kind: Int) : () -> Duration? {
    override fun invoke(): Duration? {
        val player = renderer.exoPlayer
        return when (kind) {
            0 -> { player.prepare(); null }
            1 -> {
                player.stop()
                ExoPlayerRenderer.resetState(renderer, null, tag = "ExoPlayerRenderer.stop()")
                null
            }
            2 -> { player.playWhenReady = false; null }
            3 -> player.currentPosition.takeIf { !player.currentTimeline.isEmpty }?.let { Duration.ofMillis(it.coerceAtLeast(0L)) }
            else -> Duration.ofMillis(player.duration.coerceAtLeast(0L))
        }
    }
}

/** Runs a renderer task that answers a value (ExoPlayerPause, RendererTask) on the main thread. */
fun ActivityRestarter.runOnMainThread(task: () -> Any?) = runOnMainThread { task() }
