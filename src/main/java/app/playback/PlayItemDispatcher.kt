package app.playback

import com.belmenix.playnow.player.entity.PlayItem

internal class PlayItemDispatcher(
    private val callback: (Result<PlayItem>) -> Unit,
    private val playItem: PlayItem,
    private val kind: Int = 0,
) : () -> Unit {

    /**
     * Reports the bound playItem as success on every invocation (kind 1: once the DAI agreements are submitted).
     */
    override fun invoke() {
        callback(Result.success(playItem))
    }
}
