package gating

import com.belmenix.playnow.player.entity.PlayItem

/** A step before playback that may stop or pass the item on (asking the user where needed). */
interface PlayItemInterceptor {
    fun intercept(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit)
}
