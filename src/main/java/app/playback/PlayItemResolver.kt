package app.playback

import com.belmenix.playnow.player.entity.PlayItem

/**
 * One step that turns a play item into the item to play, reporting the result to [callback].
 */
internal interface PlayItemResolver {
    fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit)
}
