package com.belmenix.playnow.ui.player.overlay.description

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Duration

/**
 * Resets the start position of live play items to zero when [liveOnly] is set.
 */
class LiveDurationMapper(
    val variant: Int,
    val liveOnly: Boolean,
) : (Any?) -> Any? {

    /**
     * Every variant applies the same rule: only a LIVE item with liveOnly set starts at Duration.ZERO,
     * and all other items keep their position. The cast throws if p1 is not a PlayItem.
     */
    override fun invoke(p1: Any?): Any? =
        when (variant) {
            0 -> {
                val item = p1 as PlayItem
                item.copy(position = if (item.videoType == Video.Type.LIVE && liveOnly) Duration.ZERO else item.position)
            }

            else -> {
                val item = p1 as PlayItem
                item.copy(position = if (item.videoType == Video.Type.LIVE && liveOnly) Duration.ZERO else item.position)
            }
        }
}
