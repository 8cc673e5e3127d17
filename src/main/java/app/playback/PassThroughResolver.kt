/*
 * Reports every play item unchanged as success at once, with no checks.
 */
package app.playback

import com.belmenix.playnow.player.entity.PlayItem

internal object PassThroughResolver : PlayItemResolver {

    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) =
        callback(Result.success(playItem))
}
