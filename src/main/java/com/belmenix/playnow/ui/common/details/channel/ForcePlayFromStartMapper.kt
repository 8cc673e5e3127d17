/*
 * Copies a PlayItem and resets its position to Duration.ZERO only when the flag is set and the
 * item is live. Otherwise the original position is kept.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Duration

class ForcePlayFromStartMapper(private val forcePlayFromStart: Boolean) : (PlayItem) -> PlayItem {
    // Only live items are rewound to the beginning
    override fun invoke(p1: PlayItem): PlayItem = p1.copy(
        position = if (p1.videoType == Video.Type.LIVE && forcePlayFromStart) Duration.ZERO else p1.position
    )
}
