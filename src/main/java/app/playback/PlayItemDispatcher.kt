package app.playback

import com.belmenix.playnow.player.entity.PlayItem

internal class PlayItemDispatcher(
    private val callback: (Result<PlayItem>) -> Unit,
    private val playItem: PlayItem,
) : () -> Unit {

    /**
     * Reports the bound playItem as success on every invocation.
     */
    override fun invoke() {
        callback(Result.success(playItem))
    }
}
