/*
 * Decides whether pause is allowed; items of any other type, or no item at all, always allow it.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem

internal val isPauseAvailable
    get() = { currentLive: LiveItem?, currentItem: PlayItem? ->
        when (currentItem?.videoType) {
            // A null live item disallows pause here.
            Video.Type.EPG_ITEM, Video.Type.LIVE -> currentLive?.nonContextualTimeshiftAvailable == true
            else -> true
        }
    }
