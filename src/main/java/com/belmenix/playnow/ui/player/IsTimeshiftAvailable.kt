package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.LiveItem

/**
 * Extractor of timeshift enabled flag from current live channel
 */
internal val IsTimeshiftAvailable: (LiveItem?) -> Boolean? = { item ->
    item?.nonContextualTimeshiftAvailable
}
