/*
 * Passes the data source and a lambda that reports the unchanged play item as success to d_2.T. It
 * then calls refresh() on the data source once that call has returned.
 */
package app.playback

import app.datasource.DataSource
import com.bumptech.glide.d_2
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel

internal class SubscriberPlayItemResolver(
    private val dataSource: DataSource,
    internal val epgItem: ExtEpgItem?,
    internal val playerHost: PlayerViewModel?,
) : PlayItemResolver {

    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        d_2.T(dataSource) {
            callback(Result.success(playItem))
        }
        dataSource.refresh()
    }

    companion object
}
