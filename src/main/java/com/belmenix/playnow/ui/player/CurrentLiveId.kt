package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.LiveItem
import live.LiveId

/**
 * Extractor of live id from current live channel
 */
internal val CurrentLiveId: (LiveItem?) -> LiveId? = { item ->
    item?.liveId?.let { LiveId(it, item.stbRank) }
}
