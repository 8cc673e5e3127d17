package analytics

/**
 * Told about what the player does, to be recorded with the analytics and crash reports: the
 * renderer in use (local or cast), the item played and the playback state.
 */
interface Analytics {
    fun onRendererChanged(renderer: Any?)

    fun onItemChanged(item: Any?)

    fun onPlaybackProgress(progress: Any?)
}
