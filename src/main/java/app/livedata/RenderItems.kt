@file:JvmName("RenderItems")

package app.livedata

import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.RenderItem
import org.threeten.bp.Duration

/** The play item of [item], moved to [position] (everything else kept). */
fun playItemAt(item: RenderItem, position: Duration?): PlayItem = item.playItem.copy(position = position)

/** [item] with [playItem] in place of its own. */
fun withPlayItem(item: RenderItem, playItem: PlayItem): RenderItem = item.copy(playItem = playItem)
