package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.LiveItem

/**
 * Extractor of barker channel flag from current live channel
 */
internal val IsBarkerChannel: (LiveItem?) -> Boolean? = { item ->
    item?.isBarkerChannel()
}
