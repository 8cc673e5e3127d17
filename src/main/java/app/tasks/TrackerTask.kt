package app.tasks

import player.tracking.PlaybackTracker

/** Work on a playback tracker, run through Jobs; kind 4 ends [tracker] (its last [data] already tracked). */
internal class TrackerTask(private val kind: Int, private val tracker: PlaybackTracker, private val data: Any?) : () -> Any? {
    override fun invoke(): Any? = tracker.finish()
}
